/*
 * Declares a pair of API methods, startPrinterStatusListener and stopPrinterStatusListener. Each
 * takes only an MsiCallback, with no request or response type declared.
 */
package com.meituan.msi.api.print.status;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IPrinterStatusDispatcher extends IMsiApi {


    @MsiApiMethod(isExtendable = true, name = "startPrinterStatusListener")
    void startPrinterStatusListener(MsiCallback apiCallback);

    @MsiApiMethod(isExtendable = true, name = "stopPrinterStatusListener")
    void stopPrinterStatusListener(MsiCallback apiCallback);

}
