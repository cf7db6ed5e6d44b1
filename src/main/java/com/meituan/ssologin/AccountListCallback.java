/*
 * Receives the result of loading accounts: either the list, or an error code and message.
 */
package com.meituan.ssologin;

import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

public interface AccountListCallback {
    void onAccountsLoaded(List<AccountInfo> accounts);

    void onError(int code, String msg);
}
