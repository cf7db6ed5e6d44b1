/*
 * Parsed login answer whose nested Data holds the fields for every outcome at once, so which of
 * them are filled depends on the code and the type. SelectAccountPresenter.login reads type, tgc,
 * tgcCookieName and authWay on code 200, and switch and loginUrl on 20034.
 */
package com.meituan.ssologin.entity.response;

import java.util.List;

/**
 * Answer of the login endpoints: code 200 with data.type "pass" (signed in), "auth" (second factor
 * needed) or "lock"; other codes ask for a captcha, a password change or a degraded login.
 */
public class LoginResponse {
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

    public static class Data {
        private String type;
        /**
         * On a pass result, the presenter stores tgc in TgcStore and tgcCookieName under
         * key_tgc_cookie in the prefs.
         */
        private String tgc;
        private String tgcCookieName;
        private String ssoid;
        private String account;
        /**
         * authWay is what the presenter forwards when a second factor is needed. factorList is
         * parsed alongside it.
         */
        private List<String> authWay;
        private List<String> factorList;
        private String mobile;
        private String interCode;
        /**
         * The field is named switchType because switch is a Java keyword, and its getter is
         * getSwitch. With code 20034, a value of 1 together with a non-empty loginUrl sends the
         * login to that web page.
         */
        private int switchType;
        private String loginUrl;
        private String message;
        private String applyUrl;

        public String getType() {
            return type;
        }

        public String getTgc() {
            return tgc;
        }

        public String getTgcCookieName() {
            return tgcCookieName;
        }

        public String getSsoid() {
            return ssoid;
        }

        public String getAccount() {
            return account;
        }

        public List<String> getAuthWay() {
            return authWay;
        }

        public List<String> getFactorList() {
            return factorList;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInterCode() {
            return interCode;
        }

        public int getSwitch() {
            return switchType;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getMessage() {
            return message;
        }

        public String getApplyUrl() {
            return applyUrl;
        }
    }
}
