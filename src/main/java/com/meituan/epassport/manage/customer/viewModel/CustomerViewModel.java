/*
 * A serializable holder for the account data the customer-account pages share through
 * CustomerNavigator.
 */
package com.meituan.epassport.manage.customer.viewModel;

import com.meituan.epassport.manage.customer.WorkType;

import java.io.Serializable;

/**
 * What the customer-account flow knows about the account it works on.
 */
public class CustomerViewModel implements Serializable {
    private String accountId;
    /**
     * An int that starts at 0 when never set.
     */
    private int checkType;
    private String customerName;
    private String login;
    /**
     * FindManagerAccountFragment treats null as NORMAL.
     */
    private WorkType workType;
    private String requestCode;
    private String responseCode;
    /**
     * The verified phone; a non-empty value sends FindManagerAccountFragment to its submit branch,
     * and every submit sends it.
     */
    private String phone;
    /**
     * The operator's mobile, filled by CustomerNavigator.showMobile and shown and submitted by the
     * operator page.
     */
    private String mobile;
    /**
     * Filled by CustomerNavigator.showVerifyCode; the operator page submits it only when it is not
     * null.
     */
    private String verifyRequestCode;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyRequestCode() {
        return verifyRequestCode;
    }

    public void setVerifyRequestCode(String verifyRequestCode) {
        this.verifyRequestCode = verifyRequestCode;
    }
}
