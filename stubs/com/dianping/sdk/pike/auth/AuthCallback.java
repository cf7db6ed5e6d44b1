// Stand-in for the Pike SDK's auth-extra answer (outside code).
package com.dianping.sdk.pike.auth;

import java.util.Map;

public interface AuthCallback {
    void onSuccess(Map<String, String> extra);

    void onError(int code, String message);
}
