/*
 * Maps an event name to a new publisher bound to this page and checks the PublisherRegistry for
 * duplicates before building anything. It then registers, starts and records the publisher. The
 * handler keeps the publisher it made in a field so that onDestroy can undo the same steps when
 * the page goes away.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.AudioPlayHandler;
import com.sankuai.xm.integration.knb.publish.BasePublisher;
import com.sankuai.xm.integration.knb.publish.LoginStatusHandler;
import com.sankuai.xm.integration.knb.publish.MediaDownloadHandler;
import com.sankuai.xm.integration.knb.publish.MessageStatusPublisher;
import com.sankuai.xm.integration.knb.publish.MessagesPublisher;
import com.sankuai.xm.integration.knb.publish.OfflineSuccessPublisher;
import com.sankuai.xm.integration.knb.publish.OppositePublisher;
import com.sankuai.xm.integration.knb.publish.PublisherRegistry;
import com.sankuai.xm.integration.knb.publish.SessionsChangePublisher;

/**
 * dxsdk.registerDXSDKEvent: the page asks for one event, {"name": event name, "type": channel (-1: all),
 * "appKey": the page's key}. The event's publisher is made for this page, started and kept in the
 * PublisherRegistry; a second request for the same event answers 10002, an unknown event 10001. When the page
 * closes, its publisher is stopped and dropped from the PublisherRegistry.
 */
public class RegisterEventJsHandler extends BaseIMJsHandler {
    /**
     * Null until innerExe creates a publisher, and it stays null when the call returned early with
     * an error; onDestroy checks this before tearing anything down.
     */
    private BasePublisher publisher;

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.REGISTER_EVENT, RegisterEventJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String name = jsBean().d.optString("name", "");
        // Name, type and appKey together form the key that findMatching looks up. A missing type
        // becomes -1 and a missing appKey becomes empty.
        short type = (short) jsBean().d.optInt("type", -1);
        String appKey = jsBean().d.optString("appKey", "");
        if (name.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "name param error");
            return;
        }
        PublisherRegistry registry = PublisherRegistry.getInstance();
        // The duplicate check runs before any publisher is built, so a second request with the
        // same name, type and appKey creates nothing and leaves the first publisher in place.
        if (registry.findMatching(name, type, appKey) != null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10002, name + " already registered");
            return;
        }
        publisher = createPublisher(name, type, appKey);
        if (publisher == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10001, "no event " + name);
            return;
        }
        // The order is register, onStart, then adding to the registry. onDestroy and
        // UnregisterEventJsHandler undo these with onStop, unregister, then removal from the
        // registry.
        publisher.register();
        publisher.onStart();
        registry.register(publisher);
        jsCallback();
    }

    @Override
    public void onDestroy() {
        // Skips teardown when the call ended in an error and no publisher was made.
        if (publisher != null) {
            publisher.onStop();
            publisher.unregister();
            PublisherRegistry.getInstance().unregister(publisher);
        }
    }

    /**
     * Returns null for an unknown name, which innerExe answers as 10001. The first three
     * publishers are built from the js host and the rest from this handler. The three opposite
     * events share the OppositePublisher class, told apart by the name passed in.
     */
    private BasePublisher createPublisher(String name, short type, String appKey) {
        switch (name) {
            case DxsdkConstants.EventName.LOGIN_STATUS:
                return new LoginStatusHandler(jsHost(), type, appKey);
            case DxsdkConstants.EventName.MEDIA_DOWNLOAD:
                return new MediaDownloadHandler(jsHost(), type, appKey);
            case DxsdkConstants.EventName.AUDIO_PLAY:
                return new AudioPlayHandler(jsHost(), type, appKey);
            case DxsdkConstants.EventName.MESSAGES:
                return new MessagesPublisher(this, type, appKey);
            case DxsdkConstants.EventName.HANDLE_OFFLINE_SUCCESS:
                return new OfflineSuccessPublisher(this, type, appKey);
            case DxsdkConstants.EventName.MESSAGES_STATUS_CHANGE:
                return new MessageStatusPublisher(this, type, appKey);
            case DxsdkConstants.EventName.SESSIONS_CHANGE:
                return new SessionsChangePublisher(this, type, appKey);
            case DxsdkConstants.EventName.PERSON_OPPOSITE:
            case DxsdkConstants.EventName.GROUP_OPPOSITE:
            case DxsdkConstants.EventName.PUB_OPPOSITE:
                return new OppositePublisher(this, name, type, appKey);
            default:
                return null;
        }
    }
}
