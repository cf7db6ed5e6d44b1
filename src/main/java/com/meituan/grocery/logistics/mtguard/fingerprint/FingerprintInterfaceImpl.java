/*
 * Offers the device fingerprint through the FingerPrintInterface service contract. Each call goes
 * to DeviceFingerprint, so a new provider is built per request.
 */
package com.meituan.grocery.logistics.mtguard.fingerprint;

import com.meituan.grocery.logistics.jservice.mtguard.FingerPrintInterface;

public class FingerprintInterfaceImpl implements FingerPrintInterface {

    public FingerprintInterfaceImpl() { }

    @Override
    public String getFingerPrint() {
        return DeviceFingerprint.fetchFingerprint();
    }

}
