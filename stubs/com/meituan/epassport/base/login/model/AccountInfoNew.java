// Stand-in for the EPassport SDK's login models (outside code): an account that must bind a phone.
package com.meituan.epassport.base.login.model;

import java.io.Serializable;

public class AccountInfoNew implements Serializable {
    private String login;

    public String getLogin() {
        return login;
    }
}
