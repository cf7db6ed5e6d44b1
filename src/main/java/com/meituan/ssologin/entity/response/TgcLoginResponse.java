/*
 * Wraps code and msg around a nested Data holding the renewed credentials. Data stays null when
 * the answer omits it, so check it before reading any credential.
 */
package com.meituan.ssologin.entity.response;

/**
 * Answer of the TGC login (ssoid renewal).
 */
public class TgcLoginResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Prints only code and msg. The data, including tgc and ssoid, is left out of the output.
     */
    @Override
    public String toString() {
        return "TgcLoginResponse{code=" + code + ", msg=" + msg + "}";
    }

    /**
     * Renewed credentials: a TGC with its cookie name and expire time, and an ssoid with a
     * separate expire time, so the two are tracked on their own and can lapse apart.
     */
    public static class Data {
        private String tgc;
        private String tgcCookieName;
        private long tgcCookieExpireTime;
        private String ssoid;
        private long ssoIdExpireTime;
        private String firstLoginType;

        public String getTgc() {
            return tgc;
        }

        public String getTgcCookieName() {
            return tgcCookieName;
        }

        public long getTgcCookieExpireTime() {
            return tgcCookieExpireTime;
        }

        public String getSsoid() {
            return ssoid;
        }

        public long getSsoIdExpireTime() {
            return ssoIdExpireTime;
        }

        public String getFirstLoginType() {
            return firstLoginType;
        }
    }
}
