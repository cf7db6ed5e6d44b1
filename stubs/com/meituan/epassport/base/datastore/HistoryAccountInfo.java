// Stand-in for the EPassport SDK's account history (outside code): a login used on this device and the password
// kept for it ("" when it was not to be remembered).
package com.meituan.epassport.base.datastore;

public class HistoryAccountInfo {
    private final String login;
    private final String password;

    public HistoryAccountInfo(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
