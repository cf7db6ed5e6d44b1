package com.meituan.msi.lifecycle;

/** Stand-in for the MSI framework's container lifecycle callbacks that an API class may take. */
public interface LifecycleListener {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
