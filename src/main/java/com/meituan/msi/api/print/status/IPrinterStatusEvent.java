/*
 * Declares the onPrinterStatusChange and offPrinterStatusChange API methods, both marked as
 * callbacks and each taking only an MsiCallback.
 */
package com.meituan.msi.api.print.status;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.PrinterStatusResponse;

public interface IPrinterStatusEvent extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "onPrinterStatusChange", isCallback = true, response = PrinterStatusResponse.class)
    void onPrinterStatusChange(MsiCallback apiCallback);

    /**
     * Unlike onPrinterStatusChange, this method declares no PrinterStatusResponse or other
     * response type.
     */
    @MsiApiMethod(isExtendable = true, name = "offPrinterStatusChange", isCallback = true)
    void offPrinterStatusChange(MsiCallback apiCallback);

}
