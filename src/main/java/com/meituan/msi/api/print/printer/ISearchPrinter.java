/*
 * Declares the searchPrinter API method, which takes SearchParams and declares SearchResult as its
 * response type. The method returns void, so any result reaches the caller only through the
 * MsiCallback.
 */
package com.meituan.msi.api.print.printer;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.print.model.SearchParams;
import com.meituan.msi.api.print.model.SearchResult;

public interface ISearchPrinter extends IMsiApi {
    @MsiApiMethod(name = "searchPrinter", isExtendable = true, request = SearchParams.class, response = SearchResult.class)
    void searchPrinter(SearchParams param, MsiCallback callback);

}
