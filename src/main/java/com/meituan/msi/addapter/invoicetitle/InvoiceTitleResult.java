package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of chooseInvoiceTitle, whose implementation the host supplies. */
@MsiSupport
public class InvoiceTitleResult {}
