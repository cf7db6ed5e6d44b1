/*
 * Presenter steps in order: fetch a request code, run the Yoda confirmation, then check the phone
 * using both codes.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.BasePresenter;

public interface FindCustomerView extends BasePresenter {

    void fetchRequestCode(String accountId);

    void startYodaConfirm(String requestCode);

    void checkPhone2(String accountId, String requestCode, String responseCode);

}
