/*
 * Tells the page that offline sync has finished by sending "dxsdk.handleOfflineSuccess" with no
 * data. It is an offline-sync listener only between onStart and onStop, and only onOfflineSuccess
 * sends; both onResult overloads do nothing.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.im.IMClient;

public class OfflineSuccessPublisher extends BasePublisher implements IMClient.OfflineSyncListener{

    public OfflineSuccessPublisher(JsHandler jsHandler, short appId, String appKey) {
        super(jsHandler, "dxsdk.handleOfflineSuccess", appId, appKey);
    }

    @Override
    public void onStart() {
        IMClient.getInstance().registerOfflineSyncListener(this);
    }

    @Override
    public void onStop() {
        IMClient.getInstance().unregisterOfflineSyncListener(this);
    }

    @Override
    public void onOfflineSuccess() {
        // The event itself is the signal, so no body is built.
        send(null);
    }

    @Override
    public void onResult(int result){

    }

    @Override
    public void onResult(boolean isSuccess){

    }
}
