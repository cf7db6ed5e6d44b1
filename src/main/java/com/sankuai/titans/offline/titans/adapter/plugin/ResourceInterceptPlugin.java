/*
 * Serves WebView resource requests from offline packages when the offline switch allows it, on
 * Lollipop and later, where WebResourceRequest exists. Any exception from the offline manager is
 * logged with the URL and becomes a null response, the same result as when interception is off.
 */
package com.sankuai.titans.offline.titans.adapter.plugin;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.titans.offline.OfflineManager;
import com.dianping.titans.offline.util.OfflineLogger;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.OfflineConfig;
import com.sankuai.titans.config.WebViewConfig;
import com.sankuai.titans.protocol.context.IWebPageContext;
import com.sankuai.titans.protocol.lifecycle.WebLifeCycleAdapter;

public class ResourceInterceptPlugin extends WebLifeCycleAdapter {

  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public WebResourceResponse onWebShouldInterceptRequest(IWebPageContext context, WebResourceRequest request) {
    // The config is read on every request, so changing the offline switch takes effect without
    // recreating the plugin.
    WebViewConfig configAdapter = ConfigManager.getConfig("webview", WebViewConfig.class, new WebViewConfig());
    //是否需要拦截
    OfflineConfig config = configAdapter.offline;
    // A missing offline section counts as enabled; only an explicit enable of false turns
    // interception off.
    if (config == null || config.enable) {
      WebResourceResponse response;
      // All exceptions are caught, so a failing offline lookup is logged instead of being thrown
      // into the WebView callback.
      try {
        response = OfflineManager.getInstance().interceptRequest(request, context.getPageInfo());
      } catch (Exception e) {
        OfflineLogger.getInstance().log("intercept_error: ", request.getUrl() + ", ex: " + e.getMessage());
        response = null;
      }
      return response;
    }
    return null;
  }
}
