/*
 * Mirrors AccountListResponse but holds SelectAccountInfo items. SelectAccountPresenter counts it
 * as loaded only when the code is 200 and data is not null.
 */
package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.SelectAccountInfo;

import java.util.List;

/**
 * The accounts bound to a phone.
 */
public class SelectAccountListResponse {
    private int code;
    private String msg;
    private List<SelectAccountInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SelectAccountInfo> getData() {
        return data;
    }
}
