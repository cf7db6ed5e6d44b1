/*
 * Carries a binding token, both as the unbind request and as the bind and unbind result.
 */
package com.meituan.android.mrn.msi.api.nestedscroll.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NestedScrollTokenBean {

    public NestedScrollTokenBean(String token) {
        this.token = token;
    }

    public String token;
}
