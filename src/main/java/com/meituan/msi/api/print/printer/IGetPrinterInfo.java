/*
 * Declares the getPrinterInfo API method, which takes QueryParams and declares QueryResponse as
 * its response type. The method returns void, so any result reaches the caller only through the
 * MsiCallback.
 */
package com.meituan.msi.api.print.printer;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.QueryParams;
import com.meituan.msi.api.print.model.QueryResponse;

public interface IGetPrinterInfo extends IMsiApi {
    @MsiApiMethod(name = "getPrinterInfo", isExtendable = true, request = QueryParams.class, response = QueryResponse.class)
    void getPrinterInfo(QueryParams param, MsiCallback callback);
}
