// Stand-in for the Pike SDK's web handler pike.addAlias (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.request with the page's bzId and alias (the server
// pushes what it sends to the alias).
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class AddAliasJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().request(args.optString("bzId"), args.optString("alias"), this);
    }
}
