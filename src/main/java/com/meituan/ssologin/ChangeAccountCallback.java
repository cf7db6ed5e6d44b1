package com.meituan.ssologin;

public interface ChangeAccountCallback {
    /** @param result JSON {ssoid, clientId, account} */
    void onSuccess(String result);

    void onError(int code, String msg);
}
