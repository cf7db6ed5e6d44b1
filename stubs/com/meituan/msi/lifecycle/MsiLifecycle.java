package com.meituan.msi.lifecycle;

/** Stand-in for the MSI framework's container lifecycle of an API class: the host tells it as its container goes. */
public interface MsiLifecycle {
    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();
}
