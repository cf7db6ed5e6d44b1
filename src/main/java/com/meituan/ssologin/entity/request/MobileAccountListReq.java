/*
 * Body of the account-list call made by SelectAccountPresenter.loadAccounts: a ticket, a calling
 * code and a number, with no client id or device facts.
 */
package com.meituan.ssologin.entity.request;

public class MobileAccountListReq {
    private final String moreAccountTicket;
    private final String interCode;
    private final String mobile;

    public MobileAccountListReq(String moreAccountTicket, String interCode, String mobile) {
        this.moreAccountTicket = moreAccountTicket;
        this.interCode = interCode;
        this.mobile = mobile;
    }
}
