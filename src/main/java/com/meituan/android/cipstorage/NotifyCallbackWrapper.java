package com.meituan.android.cipstorage;

/**
 * Listener of one storage channel, registered with CIPStorageCenter.registerCIPStorageChangeListener.
 */
public interface NotifyCallbackWrapper {
    void onStorageChanged(String fileName, v config, String key);

    void onAllRemoved(String fileName, v config);
}
