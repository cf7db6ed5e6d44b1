/*
 * Declares bizLogin, which answers through the callback with a BizLoginResp and is marked
 * isExtendable.
 */
package com.meituan.msi.api.bizaccount;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.bizaccount.model.BizLoginResp;

public interface IBizLoginApi extends IMsiApi {

    @MsiApiMethod(name = "bizLogin", response = BizLoginResp.class, isExtendable = true)
    void bizLogin(MsiCallback callback);
}
