// Stand-in for the Pike SDK's web handler pike.bindTag (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.subscribe with the page's bzId and tag (the server
// pushes what it sends to the tag).
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class BindTagJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().subscribe(args.optString("bzId"), args.optString("tag"), this);
    }
}
