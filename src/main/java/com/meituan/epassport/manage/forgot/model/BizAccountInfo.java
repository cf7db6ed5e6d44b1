/*
 * Serializable holder of a single BizInfoResult, read and replaced through a getter and setter; it
 * is null until set.
 */
package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class BizAccountInfo implements Serializable {
    private BizInfoResult bizAccount;

    public BizInfoResult getBizAccount() {
        return bizAccount;
    }

    public void setBizAccount(BizInfoResult bizAccount) {
        this.bizAccount = bizAccount;
    }
}
