/*
 * Serializable holder of one maskMobile string, exposed both as a public field and through a
 * getter and setter. The no-argument constructor leaves it null.
 */
package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class PhoneInfo implements Serializable {
    public String maskMobile;

    public PhoneInfo() {
        super();
    }

    public PhoneInfo(String maskMobile) {
        super();
        this.maskMobile = maskMobile;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }
}
