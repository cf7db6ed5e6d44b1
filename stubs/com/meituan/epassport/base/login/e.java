// Stand-in for the EPassport SDK (outside code): the listener of the account + password login form.
package com.meituan.epassport.base.login;

public interface e {
    void onLoginClick(String account, String password, boolean rememberPw, int interCode);
}
