/*
 * Answers the JS call dxsdk.recordAmplitude with IMClient's current recording amplitude, sent as a
 * JSON object.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

/**
 * 获取语音录制时的振幅
 */
public class GetAudioAmplitudeJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.recordAmplitude",
                "Tv2u/rs11+kbp65KWlC80mee9UvCYoKqHgOmHAQJFOzguqP7bGxjwRU1I194QDu6P2Dx7VRT8Kp5+dAPC/IBfQ==",
                GetAudioAmplitudeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // The cast to int means the amplitude field always holds a whole number, so a reading of
        // 37.9 would be sent as 37.
        int amplitude = (int) IMClient.getInstance().getAudioAmplitude();
        jsCallback("{\"amplitude\": " + amplitude + "}");
    }
}
