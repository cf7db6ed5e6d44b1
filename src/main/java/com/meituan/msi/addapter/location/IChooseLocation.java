/*
 * Declares the extendable chooseLocation API. It takes a ChooseLocationParam and a callback, both
 * marked non-null, and answers with a ChooseLocationResponse.
 */
package com.meituan.msi.addapter.location;

import android.support.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public interface IChooseLocation extends IMsiApi {
    @MsiApiMethod(name = "chooseLocation",request = ChooseLocationParam.class, response = ChooseLocationResponse.class, isExtendable = true)
    void chooseLocation(@NonNull ChooseLocationParam param, @NonNull MsiCallback context);
}
