// Stand-in for the Pike SDK's web handler pike.removeAlias (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.cancel with the page's bzId and alias.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class RemoveAliasJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().cancel(args.optString("bzId"), args.optString("alias"), this);
    }
}
