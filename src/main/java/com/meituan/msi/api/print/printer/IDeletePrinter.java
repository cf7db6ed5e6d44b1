/*
 * Declares the deletePrinter API method, which takes DeleteParams and reports its outcome through
 * the MsiCallback; it declares no response type.
 */
package com.meituan.msi.api.print.printer;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.DeleteParams;

public interface IDeletePrinter extends IMsiApi {

    @MsiApiMethod(name = "deletePrinter", isExtendable = true, request = DeleteParams.class)
    void deletePrinter(DeleteParams param, MsiCallback callback);
}
