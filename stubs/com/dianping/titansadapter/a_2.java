// Stand-in for the KNB/Titans web container's bridge adapter (a host that is not rebuilt): the base class of the
// app's answers to the container's built-in JS APIs. Each API that the app does not override answers "fail". The
// app hands its adapter to the container (knb.w.a); a page's call of one of these APIs by name (login, logout,
// getUserInfo, getLocation, stopLocating, getFingerprint, getCity, share) reaches it through createJsHandler, which the
// container's handler table (js.JsHandlerFactory) asks for methods it has no handler of its own for.
package com.dianping.titansadapter;

import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.c_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansmodel.b_2;
import com.dianping.titansmodel.d_2;
import com.dianping.titansmodel.g_2;
import com.dianping.titansmodel.j;
import com.dianping.titansmodel.k;
import com.dianping.titansmodel.l;
import com.dianping.titansmodel.m;
import com.sankuai.meituan.android.knb.w;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public abstract class a_2 {
    private static final List<String> METHODS = Arrays.asList(
            "login", "logout", "getUserInfo", "getLocation", "stopLocating", "getFingerprint", "getCity", "share");

    /** login */
    public void a(c_2<j> callback) {
        callback.failCallback(null);
    }

    /** getLocation */
    public void a(JSONObject params, c_2<com.dianping.titans.js.e_2> callback) {
        callback.failCallback(null);
    }

    /** getCity */
    public void b(c_2<d_2> callback) {
        callback.failCallback(null);
    }

    /** stopLocating */
    public void a() {
    }

    /** getUserInfo */
    public void c(c_2<m> callback) {
        callback.failCallback(null);
    }

    /** getFingerprint */
    public void a(com.dianping.titansmodel.apimodel.c_2 params, c_2<com.dianping.titansmodel.e_2> callback) {
        callback.failCallback(null);
    }

    /** logout */
    public void d(c_2<j> callback) {
        callback.failCallback(null);
    }

    /** pay */
    public void a(com.dianping.titansmodel.apimodel.e_2 params, c_2<g_2> callback) {
        callback.failCallback(null);
    }

    /** share */
    public void a(com.dianping.titansmodel.apimodel.g_2 params, c_2<k> callback) {
        callback.failCallback(null);
    }

    /** share from JSON */
    public void b(JSONObject params, c_2<k> callback) {
        callback.failCallback(null);
    }

    /** uploadPhoto */
    public void a(com.dianping.titansmodel.apimodel.h params, c_2<l> callback) {
        callback.failCallback(null);
    }

    /** Whether the adapter answers the numbered JS API itself. */
    public boolean a(int jsapiId) {
        return false;
    }

    /** A numbered JS API. */
    public void a(int jsapiId, JSONObject data, c_2<com.dianping.titans.js.e_2> callback) {
        callback.failCallback(null);
    }

    /** a(apimodel.a_2) */
    public void a(com.dianping.titansmodel.apimodel.a_2 params, c_2<b_2> callback) {
        callback.failCallback(null);
    }

    /** A handler for one of the built-in APIs, answered by the adapter the app set up; null otherwise. */
    public static JsHandler createJsHandler(String method) {
        if (w.bridge() == null || !METHODS.contains(method)) {
            return null;
        }
        return new BaseJsHandler() {
            @Override
            public void exec() {
                a_2 bridge = w.bridge();
                String name = jsBean().a;
                if ("login".equals(name)) {
                    bridge.a(new c_2<j>(jsHost(), jsBean().c));
                } else if ("logout".equals(name)) {
                    bridge.d(new c_2<j>(jsHost(), jsBean().c));
                } else if ("getUserInfo".equals(name)) {
                    bridge.c(new c_2<m>(jsHost(), jsBean().c));
                } else if ("getLocation".equals(name)) {
                    bridge.a(jsBean().d, new c_2<com.dianping.titans.js.e_2>(jsHost(), jsBean().c));
                } else if ("stopLocating".equals(name)) {
                    bridge.a();
                    jsCallback();
                } else if ("share".equals(name)) {
                    JSONObject args = jsBean().d;
                    com.dianping.titansmodel.apimodel.g_2 params = new com.dianping.titansmodel.apimodel.g_2();
                    params.a = args.optInt("channel");
                    params.b = args.optString("image", null);
                    params.c = args.optString("url", null);
                    params.f = args.optString("title", null);
                    params.g = args.optString("desc", null);
                    params.n = args.optString("miniProgramId", null);
                    bridge.a(params, new c_2<k>(jsHost(), jsBean().c));
                } else if ("getFingerprint".equals(name)) {
                    bridge.a(new com.dianping.titansmodel.apimodel.c_2(),
                            new c_2<com.dianping.titansmodel.e_2>(jsHost(), jsBean().c));
                } else {
                    bridge.b(new c_2<d_2>(jsHost(), jsBean().c));
                }
            }
        };
    }
}
