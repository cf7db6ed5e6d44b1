/*
 * Adds a search by login ahead of the find-customer steps.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.FindCustomerView;

public interface ByAccountView extends FindCustomerView {

    void searchByAccount(String login);
}
