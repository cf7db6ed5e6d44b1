/*
 * Lists the user's mis accounts and binds one to a user id, reporting success or an error code and
 * text through two callbacks.
 */
package com.meituan.grocery.logistics.jservice.sso;

import java.util.List;

public interface ISSOMisOperator {

    String MIS_KEY = "sso-mis-operator";

    /**
     * Paired with EMPTY_LIST_MESSAGE as one code and text, in the shape onError takes.
     */
    int EMPTY_LIST_CODE = -100;

    String EMPTY_LIST_MESSAGE = "mis列表为空";

    void fetchAccountList(AccountListCallback callback);

    void bindAccount(long userId, String account, BindResultCallback callback);

    interface AccountListCallback {

        void onSuccess(List<SSOAccountInfo> list, String msg);

        void onError(int code, String msg);

    }

    interface BindResultCallback {

        void onSuccess(String msg);

        void onError(int code, String msg);

    }

}
