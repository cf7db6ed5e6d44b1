/*
 * Request fields for chooseInvoiceTitle: the title type, extra string pairs and an environment
 * value.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class InvoiceTitleParam {
    public String type;
    public Map<String,String> extras;
    public String env;
}
