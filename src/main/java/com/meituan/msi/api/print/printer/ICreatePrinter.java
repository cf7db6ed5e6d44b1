/*
 * Declares the createPrinter API method, which takes CreateParams and reports its outcome through
 * the MsiCallback; it declares no response type.
 */
package com.meituan.msi.api.print.printer;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.CreateParams;

public interface ICreatePrinter extends IMsiApi {

    @MsiApiMethod(name = "createPrinter", isExtendable = true, request = CreateParams.class)
    void createPrinter(CreateParams param, MsiCallback callback);
}
