// Stand-in for the Pike SDK's web handler pike.joinAggClient (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.sendAggRequest with the page's bzId and topic (the
// aggregation client starts and joins the topic's group).
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class JoinAggClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().sendAggRequest(args.optString("bzId"), args.optString("topic"), this);
    }
}
