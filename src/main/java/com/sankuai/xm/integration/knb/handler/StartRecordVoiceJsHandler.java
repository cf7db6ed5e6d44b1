package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.BasePublisher;

import java.util.HashMap;
import java.util.Map;

/**
 * dxsdk.startAudioRecord: records a voice message from the microphone; 10003 when it cannot record. When the
 * recording stops (dxsdk.stopAudioRecord, or the dxsdk.recordDuration limit) the page gets dxsdk.audioRecord
 * {"path", "duration" in ms} under this call's callback id.
 */
public class StartRecordVoiceJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.START_AUDIO_RECORD, StartRecordVoiceJsHandler.class);
    }

    @Override
    protected void innerExe() {
        BasePublisher result = new BasePublisher(jsHost(), DxsdkConstants.EventName.AUDIO_RECORD, (short) -1, jsBean().c) {
        };
        boolean started = IMClient.getInstance().startRecordVoice((path, duration) -> {
            Map<String, Object> message = new HashMap<>();
            message.put("path", path);
            message.put("duration", duration);
            result.publish(message);
        });
        if (!started) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10003, "record failed");
            return;
        }
        jsCallback();
    }
}
