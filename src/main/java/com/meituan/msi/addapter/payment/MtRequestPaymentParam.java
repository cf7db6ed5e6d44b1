/*
 * Request fields for mtRequestPayment: trade and merchant numbers, cashier type, callback URL, pay
 * token and two untyped extras.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

//美团支付
@MsiSupport
public class MtRequestPaymentParam {
    public String cashier_type;
    public String tradeno;
    public String merchant_no;
    public String callbackUrl;
    public Object extra_data;
    public String payToken;
    public Object extra_statics;
}
