/*
 * Checks the uid, settles the channel, then asks the UI manager for display info asynchronously.
 * The page's answer is sent from the callback rather than from innerExe, so the call completes
 * only when the query reports back, with either the card or an error.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.ui.IMUIManager;
import com.sankuai.xm.ui.entity.UIInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dxsdk.getVcard: {uid, sessionType, channel (the app's by default)} answers {"vcard": {uid, name, subtitle}}, the
 * display info held for that user (or group, pub, ...). No uid answers 10000, one without info 19000.
 */
public class GetVCardJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.GET_VCARD, GetVCardJsHandler.class);
    }

    @Override
    protected void innerExe() {
        final long uid = jsBean().d.optLong("uid");
        // optLong yields 0 when uid is absent or not a number, so those cases are rejected here
        // along with negatives.
        if (uid <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uid param error");
            return;
        }
        // A missing channel falls back to the UI manager's own channel.
        short channel = (short) jsBean().d.optInt("channel", IMUIManager.getInstance().getChannel());
        IMUIManager.getInstance().queryUIInfo(channel, uid, getCategory(), new IMClient.Callback<UIInfo>() {
            @Override
            public void onResult(UIInfo info) {
                // A null result means no info is held for this uid; it is answered as 19000, not
                // as an empty card.
                if (info == null) {
                    jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "no vcard for " + uid);
                    return;
                }
                try {
                    JSONObject card = new JSONObject();
                    // The uid is answered as a string, as dxsdk.loginUid answers it.
                    card.put("uid", String.valueOf(uid));
                    card.put("name", info.name);
                    card.put("subtitle", info.subtitle);
                    jsCallback(new JSONObject().put("vcard", card));
                } catch (JSONException e) {
                    jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, e.getMessage());
                }
            }
        });
    }
}
