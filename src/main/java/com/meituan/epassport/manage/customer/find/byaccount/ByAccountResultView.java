/*
 * Adds the search-by-login callbacks, the account list or its error, to the find-customer result
 * callbacks.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.FindCustomerResultView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public interface ByAccountResultView extends FindCustomerResultView {
    void showAccounts(CustomerAccountInfo customerAccountInfo);

    void showAccountsError(Throwable e);
}
