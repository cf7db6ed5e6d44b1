// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the part of the container that runs plugins. It starts each plugin added (onInit with the app context) and, for
// a page's resource request, asks the web lifecycle of every plugin that takes OnWebShouldInterceptRequestEx (see
// @TitansPlugin) for a response, as the container's WebView client does; the first answer wins. forApp() is the
// container's own set for the app, made once per application: the offline plugin, for the app's offline business
// (the web app id the app hands the container, f_2.a). getDebugViews() is the container's debug page.
package com.sankuai.titans.protocol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.titans.offline.OfflineHost;
import com.sankuai.meituan.android.knb.f_2;
import com.sankuai.titans.offline.titans.adapter.plugin.OfflinePluginAdapter;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.context.IWebPageContext;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebLifeCycle;
import com.sankuai.titans.protocol.lifecycle.LifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitansHost {
    private static TitansHost app;

    private final Context context;
    private final List<ITitansPlugin> plugins = new ArrayList<>();

    /** The container's plugins for the app's pages. */
    public static synchronized TitansHost forApp(Context context) {
        if (app == null || app.context != context.getApplicationContext()) {
            app = new TitansHost(context);
            app.addPlugin(new OfflinePluginAdapter(new OfflineHost() {
                @Override
                public String getBusiness() {
                    return f_2.appId();
                }
            }));
        }
        return app;
    }

    public TitansHost(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addPlugin(ITitansPlugin plugin) {
        plugins.add(plugin);
        plugin.onInit(new ITitansContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /** The debug view of each plugin that has one. */
    public List<View> getDebugViews(Activity activity) {
        List<View> views = new ArrayList<>();
        for (ITitansPlugin plugin : plugins) {
            View view = plugin.getDebugView(activity);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public WebResourceResponse shouldInterceptRequest(final String pageUrl, WebResourceRequest request) {
        IWebPageContext page = new IWebPageContext() {
            @Override
            public String getPageInfo() {
                return pageUrl;
            }
        };
        for (ITitansPlugin plugin : plugins) {
            TitansPlugin info = plugin.getClass().getAnnotation(TitansPlugin.class);
            if (info == null || !Arrays.asList(info.events()).contains(LifeCycle.Event.OnWebShouldInterceptRequestEx)) {
                continue;
            }
            IWebLifeCycle web = plugin.getWebLifeCycle();
            WebResourceResponse response = web == null ? null : web.onWebShouldInterceptRequest(page, request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
