package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.AudioPlayHandler;

import java.io.IOException;

/**
 * dxsdk.playVoice: {"path": a local voice file} is played through the speaker, with an AudioPlayHandler as its play
 * listener, so the page gets dxsdk.audioPlay events under this call's callback id. A file that cannot be loaded
 * answers 10005, one the player cannot play 10004.
 */
public class PlayVoiceJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.PLAY_VOICE, PlayVoiceJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String path = jsBean().d.optString("path", "");
        if (StringUtils.isEmpty(path)) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "path param error");
            return;
        }
        try {
            IMClient.getInstance().playVoice(path, new AudioPlayHandler(jsHost(), (short) -1, jsBean().c));
        } catch (IOException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10005, "load audio failed: " + e.getMessage());
            return;
        } catch (IllegalArgumentException | IllegalStateException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10004, "play not supported: " + e.getMessage());
            return;
        }
        jsCallback();
    }
}
