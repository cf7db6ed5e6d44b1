// Stand-in for the Pike SDK's web handler pike.stopClient (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.stopClient for the page's bzId.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class StopClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().stopClient(args.optString("bzId"), this);
    }
}
