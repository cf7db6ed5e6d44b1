/*
 * Bridges the JS call "dxsdk.stopPlayVoice" to the IM client. Registration maps that name to this
 * class.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

/**
 * 停止录音播放
 */
public class StopPlayVoiceJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.stopPlayVoice", "JSDwSzCXZoag+Jq41jwh703YsYD9pwqon5nYiasF16ZHm3skBLnXc21QsqML1oiwMvM8Ib+WrjuyEdCxgPLDyg==",
                StopPlayVoiceJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Stops playback first, then answers the page with jsCallback.
        IMClient.getInstance().stopPlayVoice();
        jsCallback();
    }
}
