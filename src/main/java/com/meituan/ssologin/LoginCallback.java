package com.meituan.ssologin;

public interface LoginCallback {
    /** @param result JSON {ssoid, clientId, account} */
    void onSuccess(String result);

    /** @param msg the reason, or null when a page or dialog already tells the user */
    void onFailure(String msg);

    /** The server asks the host to fall back to its own login. */
    void onDegrade();
}
