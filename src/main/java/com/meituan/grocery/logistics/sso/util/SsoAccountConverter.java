/*
 * Converts login-library account records into the service-layer SSOAccountInfo type by copying ten
 * fields one to one; the list method maps each element through the single-record method and keeps
 * the input order.
 */
package com.meituan.grocery.logistics.sso.util;

import com.meituan.grocery.logistics.jservice.sso.SSOAccountInfo;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class SsoAccountConverter {

    /**
     * A null list throws NullPointerException in the loop, and an empty list returns a new empty
     * ArrayList.
     */
    public static List<SSOAccountInfo> toSSOAccountInfoList(List<AccountInfo> accountInfos) {
        List<SSOAccountInfo> list = new ArrayList<>();

        for (AccountInfo info : accountInfos) {
            list.add(toSSOAccountInfo(info));
        }

        return list;
    }

    public static SSOAccountInfo toSSOAccountInfo(AccountInfo info) {
        return new SSOAccountInfo(
            info.getId(), info.getCurrentAccount(), info.getLoginName(),
            info.getAccount(), info.getEntName(), info.getBizId(),
            info.getEntId(), info.getBizName(), info.getInterCode(),
            info.getMobile()
        );
    }

}
