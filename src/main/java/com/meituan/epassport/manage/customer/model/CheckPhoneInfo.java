package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

/**
 * The phone bound to the verified account.
 */
public class CheckPhoneInfo extends DataBaseModel {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
