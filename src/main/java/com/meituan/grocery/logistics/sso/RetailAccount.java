/*
 * Serializable account snapshot with public fields, filled from a User by buildAccount.
 */
package com.meituan.grocery.logistics.sso;

import com.meituan.grocery.logistics.sso.sso.User;

import java.io.Serializable;

public class RetailAccount implements Serializable {

    public String token;
    public String id;
    public String username;
    public String mobile;
    public String avatarUrl;

    /**
     * A null user gives an empty account with every field null; otherwise the fields are copied,
     * with username taken from user.mis.
     */
    public static RetailAccount buildAccount(User user){
        if (user == null) {
            return new RetailAccount();
        }
        RetailAccount account = new RetailAccount();
        account.id = user.id;
        account.username = user.mis;
        account.token = user.token;
        account.avatarUrl = user.avatarUrl;
        account.mobile = user.mobile;
        return account;
    }
}
