/*
 * Serializable wrapper around a list of Account entries. The list passed to the constructor or
 * setter is kept by reference, not copied, and may be null.
 */
package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AccInfo implements Serializable{
    private List<AccInfo.Account> bizAcctTicketTOS;

    public AccInfo(List<Account> accounts) {
        this.bizAcctTicketTOS = accounts;
    }

    public List<Account> getList() {
        return this.bizAcctTicketTOS;
    }

    public void setList(List<Account> accounts) {
        this.bizAcctTicketTOS = accounts;
    }

    @Keep
    public static class Account implements Serializable {
        public String ticket;
        public String login;
        public String part_key;
        public int part_type;

        /**
         * Sets all four public fields in one call; they stay freely writable afterwards.
         */
        public Account(String ticket, String login, String part_key, int part_type) {
            this.ticket = ticket;
            this.login = login;
            this.part_key = part_key;
            this.part_type = part_type;
        }
    }
}
