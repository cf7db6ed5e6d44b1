// Stand-in for the passport SDK's login record (outside code): the login ways the monitors report, each with
// its unique code.
package com.meituan.passport.login;

public final class LoginRecord {
    private LoginRecord() {
    }

    public enum LoginType {
        CHINA_MOBILE("china_mobile"), UNIQUE_SSO("unique_sso");

        private final String code;

        LoginType(String code) {
            this.code = code;
        }

        public String uniqueCode() {
            return code;
        }
    }

    public enum ElderLoginType {
        ELDER_CHINA_MOBILE("elder_china_mobile"), ELDER_UNIQUE_SSO("elder_unique_sso");

        private final String code;

        ElderLoginType(String code) {
            this.code = code;
        }

        public String uniqueCode() {
            return code;
        }
    }
}
