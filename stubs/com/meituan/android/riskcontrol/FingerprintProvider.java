package com.meituan.android.riskcontrol;

import com.meituan.android.common.fingerprint.FingerprintManager;

/** Stand-in for the risk-control SDK's holder of the device fingerprint manager. */
public class FingerprintProvider {
    private static final FingerprintManager MANAGER = new FingerprintManager();

    public static FingerprintManager getFingerprintManager() {
        return MANAGER;
    }
}
