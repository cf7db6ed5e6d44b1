// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the data of the verifications in progress, by request code.
package com.meituan.android.yoda.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestStore {
    private static final Map<String, VerifyData> STORE = new ConcurrentHashMap<>();

    public static void put(String requestCode, VerifyData data) {
        STORE.put(requestCode, data);
    }

    public static VerifyData get(String requestCode) {
        return requestCode == null ? null : STORE.get(requestCode);
    }

    public static void remove(String requestCode) {
        if (requestCode != null) {
            STORE.remove(requestCode);
        }
    }
}
