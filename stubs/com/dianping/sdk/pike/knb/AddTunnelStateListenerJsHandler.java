// Stand-in for the Pike SDK's web handler pike.addTunnelStateListener (outside code, made by the web container
// from the ServiceLoader table): KnbPikeAdapter.registerReadyListener for the page's
// bzId; each change of the tunnel's state reaches the page on this call's callback.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class AddTunnelStateListenerJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().d;
        KnbPikeAdapter.getInstance().registerReadyListener(args.optString("bzId"), this);
    }
}
