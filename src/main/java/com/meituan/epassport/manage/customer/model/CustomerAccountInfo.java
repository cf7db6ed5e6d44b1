/*
 * Response model, extending DataBaseModel, that carries a list of customer accounts and a request
 * code, both read and replaced through getters and setters. The nested AccountInfo holds
 * per-account strings and a submit flag. It has getters only, so its fields can be filled only
 * reflectively, for example by a JSON mapper.
 */
package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

import com.meituan.epassport.base.network.model.DataBaseModel;

import java.io.Serializable;
import java.util.List;

@Keep
public class CustomerAccountInfo extends DataBaseModel {

    private List<AccountInfo> customerAcctInfos;
    private String requestCode;

    /**
     * Returns the stored list itself, or null if it was never set; there is no empty-list default.
     */
    public List<AccountInfo> getCustomerAcctInfos() {
        return customerAcctInfos;
    }

    public void setCustomerAcctInfos(List<AccountInfo> customerAcctInfos) {
        this.customerAcctInfos = customerAcctInfos;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * An inner class, not a static nested one, so each instance holds a hidden reference to an
     * enclosing CustomerAccountInfo.
     */
    @Keep
    public class AccountInfo implements Serializable{
        private String acctId;
        private String phone;
        private String login;
        private String customerId;
        private String customerName;
        /**
         * Primitive, so it reads false whenever it was never filled.
         */
        private boolean submit;
        private String bizLine;
        private String customerType;

        public String getAcctId() {
            return acctId;
        }

        public String getPhone() {
            return phone;
        }

        public String getLogin() {
            return login;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public boolean isSubmit() {
            return submit;
        }

        public String getBizLine() {
            return bizLine;
        }

        public String getCustomerType() {
            return customerType;
        }
    }
}
