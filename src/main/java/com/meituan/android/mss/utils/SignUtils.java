/*
 * Wraps a SignatureRequester in a Signer that fetches a signature for a string to sign. It times
 * each request and reports the duration to monitoring under the given app id.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.SignatureRequester;
import com.meituan.android.mss.monitor.MssMonitor;

public class SignUtils {

    public static interface Signer {

        public String sign(String stringToSign);

    }

    public static Signer createSigner(final SignatureRequester requester, final String appId) {
        return new Signer() {
            @Override
            public String sign(String stringToSign) {
                try {
                    long startTime = System.currentTimeMillis();
                    String result = requester.request(stringToSign);
                    long cost = (System.currentTimeMillis() - startTime);
                    // Only samples under timeoutLimit seconds are reported. Any exception from the
                    // requester is logged and turned into an empty result, so requester exceptions
                    // never reach the caller.
                    if (startTime > 0 && cost < MssCoreConfig.timeoutLimit * 1000) {
                        MssMonitor.reportAuth(appId, "signAuth", cost);
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.log("SignUtils", e.toString());
                    return "";
                }
            }
        };
    }
}
