/*
 * Declares the extendable getRiskControlFingerprint API, which takes no request object, only a
 * callback, and answers with a FingerprintResult.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public interface IMSIFingerprint extends IMsiApi{
    @MsiApiMethod(name = "getRiskControlFingerprint",isExtendable = true,response = FingerprintResult.class)
    void getRiskControlFingerprintMsi(MsiCallback param);
}
