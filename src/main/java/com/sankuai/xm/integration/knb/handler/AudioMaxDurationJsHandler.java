/*
 * Sets the longest voice recording from the page's seconds, refusing a missing or non-positive
 * value with 10000 and answering {} after the setting.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.recordDuration: {"duration": seconds}, the longest a voice recording runs before it stops by itself.
 */
public class AudioMaxDurationJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.RECORD_DURATION, AudioMaxDurationJsHandler.class);
    }

    @Override
    protected void innerExe() {
        int duration = jsBean().d.optInt("duration", 0);
        // A missing or non-numeric duration reads as 0 and is refused.
        if (duration <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "duration param error");
            return;
        }
        // Seconds become milliseconds: 60 becomes 60000.
        IMClient.getInstance().setMaxRecordDuration(duration * 1000);
        jsCallback();
    }
}
