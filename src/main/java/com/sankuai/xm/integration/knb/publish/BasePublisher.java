package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.g_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * Sends one kind of IM event to a web page as {"name", "type", "extra", "data"}. A publisher either belongs to a
 * page (its JsHost and the callback id the page asked with: register/unregister, publish) or to a JS handler
 * and the app it serves (its appId and appKey: onStart/onStop, send); the page is the handler's JsHost then.
 * Two publishers are the same when they have the same handler, name, type and extra.
 */
public abstract class BasePublisher {
    private final g_2 jsHost;
    private final JsHandler jsHandler;
    private final String name;
    private final short type;
    private final String extra;

    public BasePublisher(g_2 jsHost, String name, short type, String callbackId) {
        this.jsHost = jsHost;
        this.jsHandler = null;
        this.name = name;
        this.type = type;
        this.extra = callbackId;
    }

    public BasePublisher(JsHandler jsHandler, String name, short appId, String appKey) {
        this.jsHost = null;
        this.jsHandler = jsHandler;
        this.name = name;
        this.type = appId;
        this.extra = appKey;
    }

    public JsHandler getJsHandler() {
        return jsHandler;
    }

    public String getName() {
        return name;
    }

    public short getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public void register() {
    }

    public void unregister() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void publish(String data) {
        send(data);
    }

    public void publish(Map<String, Object> data) {
        send(new JSONObject(data).toString());
    }

    /** data: JSON text, or null for an event without data. */
    public void send(String data) {
        g_2 host = jsHost != null ? jsHost : jsHandler == null ? null : jsHandler.jsHost();
        if (host == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("name", name);
            event.put("type", type);
            event.put("extra", extra);
            event.put("data", data == null ? JSONObject.NULL : new JSONTokener(data).nextValue());
        } catch (JSONException e) {
            return;
        }
        host.a(event);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BasePublisher)) {
            return false;
        }
        BasePublisher other = (BasePublisher) o;
        return other.jsHandler == jsHandler && other.jsHost == jsHost && other.type == type
                && equal(other.name, name) && equal(other.extra, extra);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }
}
