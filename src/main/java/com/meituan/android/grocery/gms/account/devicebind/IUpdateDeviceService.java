package com.meituan.android.grocery.gms.account.devicebind;

import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/*
    上传SSO设备信息
 */
public interface IUpdateDeviceService {

    /**
     * 上传epassport设备信息
     */
    @POST("api/m/authaccount/epassport/updateEpassportDevice")
    Observable<BaseResponse<Object>> updateEpassportDevice();

    /**
     * 上传sso设备信息
     */
    @POST("api/m/authaccount/sso/updateSsoDevice")
    Observable<BaseResponse<Object>> updateSSODevice();
}
