/*
 * Declares the extendable pickCity API. It takes a PickCityParam and reports a PickCityResponse
 * through the callback, alongside a set of int codes.
 */
package com.meituan.msi.addapter.pickcity;

import android.support.annotation.NonNull;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IPickCity extends IMsiApi {

    /**
     * Codes A and D share 20001, so comparing by value cannot tell them apart.
     */
    int pickCityCodeA = 20001;
    int pickCityCodeB = 10001;
    int pickCityCodeC = 10002;
    int pickCityCodeD = 20001;

    int pickCityCodeE = 10003;
    int pickCityCodeF = 20005;
    int pickCityCodeG = 20006;
    int pickCityCodeH = 20007;
    int pickCityCodeI = 20004;

    /**
     * 选择城市
     */
    @MsiApiMethod(isExtendable = true, name = "pickCity", request = PickCityParam.class, response = PickCityResponse.class)
    void pickCity(@NonNull PickCityParam param, @NonNull MsiCallback callback);
}
