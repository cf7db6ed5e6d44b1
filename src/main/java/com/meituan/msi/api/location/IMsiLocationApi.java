/*
 * Declares two location bridge methods. getLocation is async, needs the Locate.once permission,
 * takes GetLocationApiParam and answers with GetLocationResponse through the callback.
 * getCacheLocationSync returns its response directly and declares no permission.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.location.api.GetCacheLocationParam;
import com.meituan.msi.location.api.GetCacheLocationResponse;

public interface IMsiLocationApi extends IMsiApi {

    /**
     * 获取位置信息
     *
     * @param getLocationParam 获取到的位置参数请求
     * @param context  调用上下文
     */
    @MsiApiPermission(apiPermissions = "Locate.once")
    @MsiApiMethod(name = "getLocation", request = GetLocationApiParam.class, response = GetLocationResponse.class, isExtendable = true, version = "1.2.0")
    void getLocation(GetLocationApiParam getLocationParam, MsiCallback context);

    /**
     * The bridge name is getCacheLocationSync, while the Java method is getCacheLocation.
     */
    @MsiApiMethod(name = "getCacheLocationSync", request = GetCacheLocationParam.class, response = GetCacheLocationResponse.class, isExtendable = true, version = "1.1.0")
    GetCacheLocationResponse getCacheLocation(GetCacheLocationParam param, MsiCallback context);
}
