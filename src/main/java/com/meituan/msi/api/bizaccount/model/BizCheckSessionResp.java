/*
 * Holds a single login flag returned by bizCheckSession.
 */
package com.meituan.msi.api.bizaccount.model;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BizCheckSessionResp {

   public boolean isLogin;

}
