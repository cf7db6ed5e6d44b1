/*
 * Answer listing a user's accounts as {code, msg, data}. The data list stays null when the answer
 * omits it, so read it with a null check.
 */
package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

public class AccountListResponse {
    private int code;
    private String msg;
    private List<AccountInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AccountInfo> getData() {
        return data;
    }
}
