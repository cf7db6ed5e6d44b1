package com.meituan.msi.api.sso.model;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * The MIS accounts of the signed-in SSO user and how the user first signed in.
 */
@MsiSupport
public class GetSsoAccountListResp {
    public String firstLoginType;
    public List<SsoAccountDetails> accountList;

    @MsiSupport
    public static class SsoAccountDetails {
        public long id;
        public String account;
        public String loginName;
        public String entName;
        public long entId;
        public String bizName;
        public long bizId;
        public String interCode;
        public String mobile;
        public int currentAccount;
    }
}
