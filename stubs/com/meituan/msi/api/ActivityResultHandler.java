package com.meituan.msi.api;

import android.content.Intent;

import com.meituan.msi.bean.MsiCallback;

/** Stand-in for the MSI framework's hook that hands an API the result of the Activity it started. */
public interface ActivityResultHandler {
    void onActivityResult(int resultCode, Intent data, MsiCallback callback);
}
