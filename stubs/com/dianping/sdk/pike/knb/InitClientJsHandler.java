// Stand-in for the Pike SDK's web handler pike.initClient (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.initClient with the page's bzId, appKey and
// extra; the messages pushed to the client reach the page on this call's callback.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class InitClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().initClient(jsHost().h(), args.optString("bzId"), args.optString("appKey"),
                args.optJSONObject("extra"), this);
    }
}
