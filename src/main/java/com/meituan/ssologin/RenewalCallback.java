package com.meituan.ssologin;

import com.meituan.ssologin.entity.response.TgcLoginResponse;

/**
 * Result of an ssoid renewal from the stored TGC.
 */
public interface RenewalCallback {
    void onSuccess(String ssoid, long expireTime, String firstLoginType);

    void onResponse(TgcLoginResponse response);

    void onError(int code, String msg);
}
