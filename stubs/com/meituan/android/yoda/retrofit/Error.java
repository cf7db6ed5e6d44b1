// Stand-in for the Yoda risk-verification SDK's error (sign-in/risk service, not rebuilt).
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
