// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a verification error; requestCode names a further verification the server asks for.
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;
    public String requestCode;
    /** Icons the error dialog shows (as the server sends them), or null. */
    public java.util.List icons;
    /** 1 once the user has answered the error's dialog. */
    public int YODErrorUserInteractionKey;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
