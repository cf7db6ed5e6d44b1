/*
 * Builds the device fingerprint string by passing a new FingerprintInfoProvider to MTGuard's
 * fingerprint call on every request.
 */
package com.meituan.grocery.logistics.mtguard.fingerprint;

import com.meituan.android.common.mtguard.MTGuard;

public class DeviceFingerprint {

    public static String fetchFingerprint() {
        return MTGuard.deviceFingerprintData(new FingerprintInfoProvider());
    }

}
