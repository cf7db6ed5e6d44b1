// Stand-in for the Pike SDK's web handler pike.releaseAggClient (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.destroyAggClient for the page's bzId.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class ReleaseAggClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().destroyAggClient(args.optString("bzId"), this);
    }
}
