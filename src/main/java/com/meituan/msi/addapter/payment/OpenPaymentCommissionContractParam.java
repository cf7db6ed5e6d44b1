package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/** Request of openPaymentCommissionContract, whose implementation the host supplies. */
@MsiSupport
public class OpenPaymentCommissionContractParam {}
