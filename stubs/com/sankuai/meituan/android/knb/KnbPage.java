// Stand-in for the KNB container's page core (a host that is not rebuilt): one web page of a KNBWebFragment. It holds
// the WebView (k()), the title bar options the app sets (h().a(options)) and the page's JS host (jsHost()). call()
// runs a JS bridge call as the page's script would; the answers and events the page gets are kept (callbacks(),
// events()). plugins() are the container's plugins (TitansHost.forApp), which the page's WebView asks for its
// resources.
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.webkit.WebView;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;
import com.dianping.titans.ui.e_2;
import com.sankuai.titans.protocol.TitansHost;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KnbPage {
    private final List<JSONObject> callbacks = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private final g_2 jsHost;
    private final TitansHost plugins;
    private e_2 titleBarOptions;
    private WebView webView;

    KnbPage(Activity activity) {
        plugins = TitansHost.forApp(activity);
        jsHost = new g_2(activity, activity, new g_2.Page() {
            @Override
            public void onCallback(String callbackId, JSONObject result) {
                try {
                    result.put("callbackId", callbackId);
                } catch (org.json.JSONException ignored) {
                }
                callbacks.add(result);
            }

            @Override
            public void onEvent(JSONObject event) {
                events.add(event);
            }
        });
    }

    /** The title bar settings of the page. */
    public KnbPage h() {
        return this;
    }

    public void a(e_2 options) {
        titleBarOptions = options;
    }

    public e_2 titleBarOptions() {
        return titleBarOptions;
    }

    public WebView k() {
        return webView;
    }

    void setWebView(WebView view) {
        webView = view;
    }

    public TitansHost plugins() {
        return plugins;
    }

    public g_2 jsHost() {
        return jsHost;
    }

    /** The page's script calls a bridge method with a JSON argument. */
    public void call(String method, JSONObject args, String callbackId) {
        JsHandlerFactory.call(jsHost, method, args, callbackId);
    }

    public List<JSONObject> callbacks() {
        return new ArrayList<>(callbacks);
    }

    public List<JSONObject> events() {
        return new ArrayList<>(events);
    }
}
