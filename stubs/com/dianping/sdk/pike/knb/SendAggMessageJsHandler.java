// Stand-in for the Pike SDK's web handler pike.sendAggMessage (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.sendAggMessage with the page's bzId, topic,
// priority and content.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class SendAggMessageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().sendAggMessage(args.optString("bzId"), args.optString("topic"),
                args.optInt("priority"), args.optString("content"), this);
    }
}
