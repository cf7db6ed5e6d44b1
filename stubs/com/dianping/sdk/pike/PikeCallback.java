// Stand-in for the Pike SDK's call result (outside code).
package com.dianping.sdk.pike;

public interface PikeCallback {
    void onSuccess(String result);

    void onError(int code, String message);
}
