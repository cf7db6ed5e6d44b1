/*
 * Declares bizCheckSession, which answers through the callback with a BizCheckSessionResp and is
 * marked isExtendable so implementations supply it.
 */
package com.meituan.msi.api.bizaccount;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.bizaccount.model.BizCheckSessionResp;

public interface IBizCheckSessionApi extends IMsiApi {

    @MsiApiMethod(name = "bizCheckSession", response = BizCheckSessionResp.class, isExtendable = true)
    void bizCheckSession(MsiCallback callback);
}
