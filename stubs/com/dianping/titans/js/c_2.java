// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the callback of one bridge API call that the
// container hands to the app's bridge (titansadapter). Results go to the page as JSON with "status" success / fail /
// action; a result bean gives its JSON through its writeToJSON(JSONObject). A destroy listener runs when the page closes.
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class c_2<T> {
    public interface OnDestroyListener {
        void onDestroy();
    }

    private final g_2 host;
    private final String callbackId;

    public c_2(g_2 host, String callbackId) {
        this.host = host;
        this.callbackId = callbackId;
    }

    public g_2 getJsHost() {
        return host;
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        if (host != null && listener != null) {
            host.addDestroyListener(listener::onDestroy);
        }
    }

    public void successCallback(T result) {
        send("success", result);
    }

    public void failCallback(T result) {
        send("fail", result);
    }

    public void actionCallback(T result) {
        send("action", result);
    }

    private void send(String status, T result) {
        JSONObject out = new JSONObject();
        if (result != null) {
            try {
                Method write = result.getClass().getMethod("writeToJSON", JSONObject.class);
                write.invoke(result, out);
            } catch (ReflectiveOperationException ignored) {
                // a bean without writeToJSON carries no fields for the page
            }
        }
        try {
            out.put("status", status);
        } catch (JSONException ignored) {
        }
        if (host != null) {
            host.callback(callbackId, out);
        }
    }
}
