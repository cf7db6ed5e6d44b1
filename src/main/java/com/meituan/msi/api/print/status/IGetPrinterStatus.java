/*
 * Declares the getPrinterStatus API method, which takes QueryPrinterStatusParams and declares
 * QueryPrinterStatusResponse as its response type. The method returns void, so any result reaches
 * the caller only through the MsiCallback it is given.
 */
package com.meituan.msi.api.print.status;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.QueryPrinterStatusParams;
import com.meituan.msi.api.print.model.QueryPrinterStatusResponse;

public interface IGetPrinterStatus extends IMsiApi {
    @MsiApiMethod(name = "getPrinterStatus", isExtendable = true, request = QueryPrinterStatusParams.class, response = QueryPrinterStatusResponse.class)
    void getPrinterStatus(QueryPrinterStatusParams param, MsiCallback callback);

}
