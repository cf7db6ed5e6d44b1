/*
 * Holds the token, user name and masked mobile returned by bizLogin.
 */
package com.meituan.msi.api.bizaccount.model;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BizLoginResp {

    public String bizLoginToken;
    public String userName;
    public String maskMobile;

}
