/*
 * Declares the extendable openLocation API, which takes an OpenLocationParam and a callback and
 * declares no response type.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public interface IMsiOpenLocation extends IMsiApi { // 异步api

    @MsiApiMethod(name = "openLocation", request = OpenLocationParam.class,isExtendable = true)
    void msiOpenLocation(OpenLocationParam param, MsiCallback context);
}
