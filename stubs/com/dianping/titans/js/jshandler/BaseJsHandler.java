// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the base class of JS handlers. The container
// (JsHandlerFactory) creates a handler for each call, gives it the call (jsBean: method, callback id, JSON argument)
// and the page (jsHost), and runs exec(). The jsCallback* methods hand a JSON result to the page: a result keeps the
// "status" it carries ("action" for progress) and gets "success" otherwise; an error is
// {"status":"fail","errorCode":code,"errMsg":msg}.
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.g_2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler implements JsHandler {
    public static final int ERROR_CODE_DEFAULT = -1;

    protected JsBean mJsBean;
    protected g_2 mJsHost;

    public void setJsBean(JsBean bean) {
        mJsBean = bean;
    }

    public void setJsHost(g_2 host) {
        mJsHost = host;
    }

    @Override
    public JsBean jsBean() {
        return mJsBean;
    }

    @Override
    public g_2 jsHost() {
        return mJsHost;
    }

    @Override
    public abstract void exec();

    @Override
    public String getSignature() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    /** A result given as JSON text. */
    public void jsCallback(String json) {
        try {
            jsCallback(json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json));
        } catch (JSONException e) {
            jsCallbackErrorMsg("bad result: " + e.getMessage());
        }
    }

    public void jsCallback(JSONObject result) {
        JSONObject out = result == null ? new JSONObject() : result;
        try {
            if (!out.has("status")) {
                out.put("status", "success");
            }
        } catch (JSONException ignored) {
        }
        deliver(out);
    }

    public void jsCallbackError(int code, String msg) {
        JSONObject out = new JSONObject();
        try {
            out.put("status", "fail");
            out.put("errorCode", code);
            out.put("errMsg", msg);
        } catch (JSONException ignored) {
        }
        deliver(out);
    }

    public void jsCallbackErrorMsg(String msg) {
        jsCallbackError(ERROR_CODE_DEFAULT, msg);
    }

    private void deliver(JSONObject result) {
        if (mJsHost != null) {
            mJsHost.callback(mJsBean == null ? null : mJsBean.c, result);
        }
    }
}
