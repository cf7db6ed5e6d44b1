// Stand-in for the Pike SDK's web handler pike.unbindTag (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.unsubscribe with the page's bzId and tag.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class UnbindTagJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().unsubscribe(args.optString("bzId"), args.optString("tag"), this);
    }
}
