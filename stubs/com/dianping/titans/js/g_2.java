// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the JsHost that JS handlers read, i.e. one
// web page. h() is its Context, i() its Activity (null when the page has none), a(event) sends an event to the page.
// The page itself is a listener: it gets every callback result and every event as JSON, as the page's JS would.
// The host keeps the handlers it has run, so that the page's activity results and its close reach them.
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    /** The web page: what its JS receives. */
    public interface Page {
        /** A result for one call: callbackId as given with the call, result with its "status". */
        void onCallback(String callbackId, JSONObject result);

        /** An event the native side publishes to the page. */
        void onEvent(JSONObject event);
    }

    private final Context context;
    private final Activity activity;
    private final Page page;
    private final List<JsHandler> handlers = new ArrayList<>();
    private final List<Runnable> destroyListeners = new ArrayList<>();

    public g_2(Context context, Activity activity, Page page) {
        this.context = activity != null ? activity : context;
        this.activity = activity;
        this.page = page;
    }

    public Context h() {
        return context;
    }

    public Activity i() {
        return activity;
    }

    /** Publishes an event to the page. */
    public void a(JSONObject event) {
        if (page != null) {
            page.onEvent(event);
        }
    }

    /** Hands a handler's result to the page. */
    public void callback(String callbackId, JSONObject result) {
        if (page != null) {
            page.onCallback(callbackId, result);
        }
    }

    synchronized void add(JsHandler handler) {
        handlers.add(handler);
    }

    synchronized void addDestroyListener(Runnable listener) {
        destroyListeners.add(listener);
    }

    /** The page's Activity got a result: every handler of the page sees it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<JsHandler> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        for (JsHandler handler : copy) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The page closes: its handlers are destroyed. */
    public void onDestroy() {
        List<JsHandler> copy;
        List<Runnable> listeners;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
            handlers.clear();
            listeners = new ArrayList<>(destroyListeners);
            destroyListeners.clear();
        }
        for (JsHandler handler : copy) {
            handler.onDestroy();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
