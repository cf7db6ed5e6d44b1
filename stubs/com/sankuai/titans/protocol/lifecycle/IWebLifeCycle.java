// Stand-in for the KNB/Titans web container (a host that is not rebuilt): web page lifecycle hooks of a plugin; the container asks them whether to answer a resource request itself.
package com.sankuai.titans.protocol.lifecycle;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.IWebPageContext;

public interface IWebLifeCycle {
    /** A response for the page's request, or null to load it from the network. */
    WebResourceResponse onWebShouldInterceptRequest(IWebPageContext context, WebResourceRequest request);
}
