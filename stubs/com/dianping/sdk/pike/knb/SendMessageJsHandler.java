// Stand-in for the Pike SDK's web handler pike.sendMessage (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.sendMessage with the page's bzId, topic and content.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class SendMessageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().sendMessage(args.optString("bzId"), args.optString("topic"),
                args.optString("content"), this);
    }
}
