/*
 * Declares two isExtendable user-info calls. getBizUserInfo answers only through the callback.
 * getBizUserInfoSync returns a BizUserInfoResp directly but still receives a callback.
 */
package com.meituan.msi.api.bizaccount;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.bizaccount.model.BizUserInfoResp;

public interface IGetBizUserInfoApi extends IMsiApi {

    @MsiApiMethod(name = "getBizUserInfo", response = BizUserInfoResp.class, isExtendable = true)
    void getBizUserInfo(MsiCallback callback);

    @MsiApiMethod(name = "getBizUserInfoSync", response = BizUserInfoResp.class, isExtendable = true)
    BizUserInfoResp getBizUserInfoSync(MsiCallback callback);
}
