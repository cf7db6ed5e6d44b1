/*
 * Declares the extendable openPOILocation API, which takes an OpenPOILocationParam and answers
 * through the callback; no response class is declared.
 */
package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IMsiOpenPOILocation extends IMsiApi {
    @MsiApiMethod(isExtendable = true, name = "openPOILocation", request = OpenPOILocationParam.class)
    void msiOpenPOILocation(OpenPOILocationParam param, MsiCallback callback);
}
