/*
 * Bridges the JS call "dxsdk.stopAudioRecord" to the IM client. Registration maps that name to
 * this class.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

/**
 * 停止录音
 */
public class StopRecordVoiceJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.stopAudioRecord", "fHzZhR7xWqsREPjv9kTrzSF0LFTYchDWQMbRzIlcON0sb4iHnjOaISuLKBy7qhLtfdyWG5HhTjiPdmi259Spmw==",
                StopRecordVoiceJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Stops recording first, then answers the page with jsCallback.
        IMClient.getInstance().stopRecordVoice();
        jsCallback();
    }
}
