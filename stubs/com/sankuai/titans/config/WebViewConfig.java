// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the "webview" config of the container.
package com.sankuai.titans.config;

public class WebViewConfig {
    public OfflineConfig offline = new OfflineConfig();
}
