/*
 * Callbacks through which the find-customer presenter reports the request code, Yoda response
 * code, phone, or an error from each step.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.ui.BaseView;

public interface FindCustomerResultView extends BaseView {

    void showRequestCode(String requestCode);

    void showResponseCode(String responseCode);

    void showPhone(String phone);

    void showRequestCodeError(Throwable e);

    void showCheckPhoneError(Throwable e);

    void showYodaError();
}
