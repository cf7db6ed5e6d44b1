/*
 * Callback that receives one selected CustomerAccountInfo.AccountInfo item.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public interface AccountSelectListener {
    void onAccountSelected(CustomerAccountInfo.AccountInfo item);
}
