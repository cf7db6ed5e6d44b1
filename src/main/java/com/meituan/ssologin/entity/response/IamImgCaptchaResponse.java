package com.meituan.ssologin.entity.response;

/**
 * Answer body of one SSO endpoint (see NetService); read as {code, msg}.
 */
public class IamImgCaptchaResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
