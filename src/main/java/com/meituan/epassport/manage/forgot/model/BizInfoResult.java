package com.meituan.epassport.manage.forgot.model;

import java.io.Serializable;

/**
 * The business account found for a login.
 */
public class BizInfoResult implements Serializable {
    private String bizAcctId;
    private String login;

    public String getBizAcctId() {
        return bizAcctId;
    }

    public String getLogin() {
        return login;
    }
}
