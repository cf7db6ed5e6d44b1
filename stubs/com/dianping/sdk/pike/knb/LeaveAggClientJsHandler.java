// Stand-in for the Pike SDK's web handler pike.leaveAggClient (outside code, made by the web container
// from the ServiceLoader table). KnbPikeAdapter has no call that leaves a group (its destroyAggClient is
// pike.releaseAggClient), so the page is told that the call failed.
package com.dianping.sdk.pike.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

public class LeaveAggClientJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        jsCallbackErrorMsg("leaveAggClient is not offered by the Pike bridge");
    }
}
