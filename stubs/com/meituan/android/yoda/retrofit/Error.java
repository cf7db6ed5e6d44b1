// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a verification error; requestCode names a further verification the server asks for.
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;
    public String requestCode;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
