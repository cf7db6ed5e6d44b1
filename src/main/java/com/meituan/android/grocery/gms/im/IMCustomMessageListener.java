package com.meituan.android.grocery.gms.im;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.xm.im.f_2;
import com.sankuai.xm.im.message.bean.i;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes data messages of type 157 and sends their JSON payload as a chat text message.
 */
public class IMCustomMessageListener implements com.sankuai.xm.coredata.processor.a_2.a_3 {

    private static final int CUSTOM_MESSAGE_TYPE = 157;
    private static final String TAG = "IMDataMessageListener";

    @Override
    public void a(List<com.sankuai.xm.coredata.bean.b_2> messages, boolean justUpdate) {
        if (messages == null || messages.size() == 0) return;
        // Updates to messages that were already delivered are ignored. Only new batches trigger
        // sends.
        if (justUpdate) return;

        for (com.sankuai.xm.coredata.bean.b_2 message : messages) {
            handleMessage(message);
        }
    }

    private void handleMessage(com.sankuai.xm.coredata.bean.b_2 message) {
        if (message == null || message.f() != CUSTOM_MESSAGE_TYPE) return;

        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(message.d());
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            AppLogger.error(TAG, "get json failed: " + data, e);
            return;
        }

        // Missing fields default to -1 or an empty string, so isParamsInvalid rejects them. The
        // short cast wraps out-of-range values. For example, channel 40000 becomes -25536 and is
        // rejected as negative.
        sendMessage(
                json.optLong("chatId", -1),
                json.optLong("sts", -1),
                (short) json.optInt("channel", -1),
                json.optString("messageText", "")
        );
    }

    private void sendMessage(long chatId, long sts, short channel, String messageText) {
        if (isParamsInvalid(chatId, sts, channel, messageText)) {
            AppLogger.info(TAG, "paramsInValid: chatId=" + chatId + " sts=" +sts
                    + " channel=" + channel + " messageText=" + messageText);
            return;
        }

        i message = com.sankuai.xm.imui.common.util.c_2.b(messageText);
        message.setChatId(chatId);
        message.setChannel(channel);
        // The sent sts is one more than the payload value, so 1000 becomes 1001.
        message.setSts(sts + 1l);

        com.sankuai.xm.imui.b_2.a().a(message, false, new f_2() {
            @Override
            public void b_(Object o) {
                // A result of 0 is treated as success. Any other code is only logged.
                handleResult((Integer) o);
            }

            public void handleResult(Integer result) {
                if (result != 0) {
                    AppLogger.info(TAG, "onResultOnUIThread " + result);
                }
            }
        });
    }
    private boolean isParamsInvalid(long chatId, long sts,  short channel, String messageText) {
        return chatId < 0
                || sts < 0
                || channel < 0
                || TextUtils.isEmpty(messageText);
    }

    @Override
    public void a(int i, com.sankuai.xm.coredata.bean.b_2 message) {

    }
}
