package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

/**
 * Answer data of one customer-account endpoint (see IManagerApi).
 */
public class LegalPersonInfo extends DataBaseModel {
}
