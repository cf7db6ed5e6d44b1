/*
 * Plugs offline resource serving into the Titans web container. On init it starts the offline
 * manager with the host it was given and triggers an update check. It then supplies a
 * ResourceInterceptPlugin as its web lifecycle handler, which answers resource requests from
 * offline packages. It adds no container lifecycle, and it offers a debug view only when an
 * offline debug implementation is registered.
 */
package com.sankuai.titans.offline.titans.adapter.plugin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.dianping.titans.offline.OfflineHost;
import com.dianping.titans.offline.OfflineManager;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.OfflineConfig;
import com.sankuai.titans.config.WebViewConfig;
import com.sankuai.titans.offline.debug.adapter.IOfflineDebug;
import com.sankuai.titans.offline.debug.adapter.OfflineDebugManager;
import com.sankuai.titans.offline.titans.adapter.AdapterBuildConfig;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebLifeCycle;
import com.sankuai.titans.protocol.lifecycle.LifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;

@TitansPlugin(
    name = "TitansOfflinePlugin",
    events = {LifeCycle.Event.OnWebShouldInterceptRequestEx, LifeCycle.Event.OnWebFinish}, version = AdapterBuildConfig.VERSION_NAME
)
public class OfflinePluginAdapter implements ITitansPlugin {

  // Host supplied by the app; handed to OfflineManager.init each time onInit runs.
  private OfflineHost offlineHost;

  public OfflinePluginAdapter(@NonNull OfflineHost host) {
    this.offlineHost = host;
  }


  @Override
  public void onInit(ITitansContext context) {
    // The shared manager must be initialised first, because the update check below and the
    // interceptor both reach it through getInstance.
    OfflineManager.init(context.getContext(), offlineHost);
    OfflineManager.getInstance().checkUpdate();
  }

  @Override
  public IContainerLifeCycle getContainerLifeCycle() {
    // This plugin adds no container lifecycle handling.
    return null;
  }

  @Override
  public IWebLifeCycle getWebLifeCycle() {
    // A new interceptor on each call; it keeps no state of its own and reads the config on every
    // request.
    return new ResourceInterceptPlugin();
  }


  @Override
  public View getDebugView(Activity activity) {
    IOfflineDebug offlineDebug = OfflineDebugManager.getOfflineDebug();
    // With no debug implementation registered there is no debug view.
    if (offlineDebug == null) {
      return null;
    }
    // The "webview" config falls back to a default WebViewConfig, and its offline enable flag is
    // passed to the debug view.
    WebViewConfig webViewConfig = ConfigManager.getConfig("webview", WebViewConfig.class, new WebViewConfig());
    OfflineConfig config = webViewConfig.offline;

    return offlineDebug.getDebugView(activity,config.enable);
  }
}
