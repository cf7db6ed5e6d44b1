/*
 * Answer carrying a nested Data flag. The msg field has no getter here, so it can only be seen
 * through toString.
 */
package com.meituan.ssologin.entity.response;

/**
 * The client's login switches: whether the select-account (SMS) login page is on.
 */
public class EnableAccountResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Flattens data into its flag and prints false when data is null, so logging never throws. For
     * example, an answer without data prints enableSelectAccountLogin=false.
     */
    @Override
    public String toString() {
        return "EnableAccountResponse{code=" + code + ", msg=" + msg + ", enableSelectAccountLogin="
                + (data != null && data.enableSelectAccountLogin) + "}";
    }

    public static class Data {
        private boolean enableSelectAccountLogin;

        public boolean getEnableSelectAccountLogin() {
            return enableSelectAccountLogin;
        }
    }
}
