/*
 * Declares the MSI swimlane call in two forms that share one request and one response type: one
 * answers through the callback, the other returns the rewritten URL directly.
 */
package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

/** Rewrites a URL for the test swimlane, asynchronously or synchronously. */
public interface IGetSwimlaneApi extends IMsiApi {
    @MsiApiMethod(name = "getSwimlane", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class, isExtendable = true)
    void getSwimlane(GetSwimlaneRequest param, MsiCallback callback);

    /**
     * Returns the response itself, although a callback is still passed in.
     */
    @MsiApiMethod(name = "getSwimlaneSync", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class, isExtendable = true)
    GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest param, MsiCallback callback);
}
