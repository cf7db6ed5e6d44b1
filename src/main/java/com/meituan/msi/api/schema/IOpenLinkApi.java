/*
 * Declares the openLink MSI API, version 1.0.1, marked to run in the foreground. It takes an
 * OpenLinkParam and answers with a PageResult through the callback.
 */
package com.meituan.msi.api.schema;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.result.PageResult;
import com.meituan.msi.bean.MsiCallback;

public interface IOpenLinkApi extends IMsiApi {
    /**
     * 打开外部链接
     */
    @MsiApiMethod(name = "openLink", request = OpenLinkParam.class, response = PageResult.class, isExtendable = true,
            isForeground = true, version = "1.0.1")
    void openExternalLink(OpenLinkParam param, MsiCallback callback);
}
