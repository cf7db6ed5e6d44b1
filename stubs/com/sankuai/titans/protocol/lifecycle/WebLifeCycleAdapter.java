// Stand-in for the KNB/Titans web container (a host that is not rebuilt): web lifecycle hooks that do nothing; plugins override what they need.
package com.sankuai.titans.protocol.lifecycle;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.IWebPageContext;

public class WebLifeCycleAdapter implements IWebLifeCycle {
    @Override
    public WebResourceResponse onWebShouldInterceptRequest(IWebPageContext context, WebResourceRequest request) {
        return null;
    }
}
