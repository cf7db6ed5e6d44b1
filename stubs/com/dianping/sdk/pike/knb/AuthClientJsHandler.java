// Stand-in for the Pike SDK's web handler pike.authenticate (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.getAuthExtra for the page's bzId (the client's extra
// auth fields).
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class AuthClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().getAuthExtra(args.optString("bzId"), this);
    }
}
