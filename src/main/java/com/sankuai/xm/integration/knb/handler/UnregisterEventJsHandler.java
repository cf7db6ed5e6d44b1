/*
 * Looks up the publisher that dxsdk.registerDXSDKEvent stored under the same name, type and
 * appKey. It tears that publisher down with the same steps the registering handler's onDestroy
 * uses: onStop, unregister, then removal from the PublisherRegistry.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.BasePublisher;
import com.sankuai.xm.integration.knb.publish.PublisherRegistry;

/**
 * dxsdk.unregisterDXSDKEvent: {"name", "type", "appKey"} as given to dxsdk.registerDXSDKEvent; that publisher is
 * stopped and dropped from the PublisherRegistry. An event that was not registered answers 10001.
 */
public class UnregisterEventJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.UNREGISTER_EVENT, UnregisterEventJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String name = jsBean().d.optString("name", "");
        if (name.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "name param error");
            return;
        }
        // type and appKey default to -1 and empty exactly as they do at registration, so a page
        // that left them out of both calls still finds its publisher.
        BasePublisher publisher = PublisherRegistry.getInstance().findMatching(name,
                (short) jsBean().d.optInt("type", -1), jsBean().d.optString("appKey", ""));
        if (publisher == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10001, name + " not registered");
            return;
        }
        publisher.onStop();
        publisher.unregister();
        // Removal from the registry means findMatching no longer sees the publisher, so the same
        // event can be registered again without a 10002 answer.
        PublisherRegistry.getInstance().unregister(publisher);
        jsCallback();
    }
}
