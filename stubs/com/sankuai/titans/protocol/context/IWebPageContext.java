// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the web page a lifecycle hook runs for; getPageInfo() is the page's URL.
package com.sankuai.titans.protocol.context;

public interface IWebPageContext {
    String getPageInfo();
}
