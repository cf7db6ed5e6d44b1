// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the table of JS handlers by method name.
// It holds what the app registers with registerJsHandler and, behind that, the handler map of the app's ServiceLoader
// (interface com.dianping.titans.js.jshandler.BaseJsHandler). call() does what a page's bridge call does: a fresh
// handler for the method, given the call and the page, runs exec(); its results go to the page (g_2.Page).
package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsHandlerFactory {
    /** ServiceLoader's interface name for JS handlers. */
    public static final String SERVICE_KEY = "com.dianping.titans.js.jshandler.BaseJsHandler";

    private static final Map<String, Class<? extends JsHandler>> registered = new HashMap<>();
    private static final Map<String, String> signatures = new HashMap<>();

    public static void registerJsHandler(String method, Class<? extends JsHandler> handlerClass) {
        synchronized (registered) {
            registered.put(method, handlerClass);
        }
    }

    public static void registerJsHandler(String method, String signature, Class<? extends JsHandler> handlerClass) {
        synchronized (registered) {
            registered.put(method, handlerClass);
            signatures.put(method, signature);
        }
    }

    /** The signature registered with the method, or null. */
    public static String getSignature(String method) {
        synchronized (registered) {
            return signatures.get(method);
        }
    }

    /**
     * A new handler for the method: registered ones first, then ServiceLoader's map, then the app's bridge adapter for
     * the container's built-in APIs; null if none can be made.
     */
    public static JsHandler createJsHandler(String method) {
        Class<?> cls;
        synchronized (registered) {
            cls = registered.get(method);
        }
        try {
            if (cls == null) {
                Map<String, String> map = ServiceLoader.getServiceMap().get(SERVICE_KEY);
                String name = map == null ? null : map.get(method);
                if (name == null) {
                    return com.dianping.titansadapter.a_2.createJsHandler(method);
                }
                cls = Class.forName(name);
            }
            return (JsHandler) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * A call from the page: runs the handler of the method with the JSON argument on the host's page. Results reach
     * the page under callbackId. An unknown method is answered with a failure. Returns the handler, or null.
     */
    public static JsHandler call(g_2 host, String method, JSONObject args, String callbackId) {
        JsHandler handler = createJsHandler(method);
        if (handler == null) {
            JSONObject out = new JSONObject();
            try {
                out.put("status", "fail");
                out.put("errorCode", BaseJsHandler.ERROR_CODE_DEFAULT);
                out.put("errMsg", "no handler for " + method);
            } catch (JSONException ignored) {
            }
            host.callback(callbackId, out);
            return null;
        }
        if (handler instanceof BaseJsHandler) {
            ((BaseJsHandler) handler).setJsBean(new JsBean(method, callbackId, args));
            ((BaseJsHandler) handler).setJsHost(host);
        }
        host.add(handler);
        handler.exec();
        return handler;
    }
}
