/*
 * Declares the updatePrinter API method, which takes UpdateParams and reports its outcome through
 * the MsiCallback; it declares no response type.
 */
package com.meituan.msi.api.print.printer;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.UpdateParams;

public interface IUpdatePrinter extends IMsiApi {
    @MsiApiMethod(name = "updatePrinter", isExtendable = true, request = UpdateParams.class)
    void updatePrinter(UpdateParams param, MsiCallback callback);
}
