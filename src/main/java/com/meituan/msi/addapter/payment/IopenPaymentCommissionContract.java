/*
 * Exposes openPaymentCommissionContract. The entry method wraps the context in a
 * DefaultApiCallback that has no result type, then hands it, along with the request, to
 * doOpenPaymentCommissionContract, which subclasses implement.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiContext;

public abstract class IopenPaymentCommissionContract implements IMsiCustomApi {

    @MsiApiMethod(name = "openPaymentCommissionContract", request = OpenPaymentCommissionContractParam.class)
    public void msiOpenPaymentCommissionContract(OpenPaymentCommissionContractParam param, MsiContext context){
        ApiCallback<Void> iCallback = new DefaultApiCallback<>(context, false);
        doOpenPaymentCommissionContract(context, param,iCallback);
    }

    /**
     * Only the implementation reports success or failure, because the entry method returns
     * straight after calling it.
     */
    abstract public void doOpenPaymentCommissionContract(MsiContext msiContext, OpenPaymentCommissionContractParam param, ApiCallback callback);

}
