// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the part of the container that runs plugins. It starts each plugin added (onInit with the app context) and, for
// a page's resource request, asks the web lifecycle of every plugin that takes OnWebShouldInterceptRequestEx (see
// @TitansPlugin) for a response, as the container's WebView client does; the first answer wins.
package com.sankuai.titans.protocol;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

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
    private final Context context;
    private final List<ITitansPlugin> plugins = new ArrayList<>();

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
