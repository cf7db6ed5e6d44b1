/*
 * Turns custom data messages into outgoing chat text messages. Each received data message of type
 * 157 carries a JSON payload with chatId, sts, channel and messageText. After validation, a
 * TextMessage with those values is sent through IMClient, with its sts set one above the payload's
 * value. Batches marked justUpdate are ignored.
 */
package com.meituan.android.grocery.gms.im;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.xm.coredata.bean.DataMessage;
import com.sankuai.xm.coredata.processor.DataProcessor;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMCustomMessageListener implements DataProcessor.DataMessageListener {

    private static final int CUSTOM_MESSAGE_TYPE = 157;
    private static final String TAG = "IMDataMessageListener";

    @Override
    public void onReceived(List<DataMessage> messages, boolean justUpdate) {
        if (messages == null || messages.size() == 0) return;
        // Batches flagged justUpdate produce no sends.
        if (justUpdate) return;

        for (DataMessage message : messages) {
            handleMessage(message);
        }
    }

    private void handleMessage(DataMessage message) {
        if (message == null || message.getType() != CUSTOM_MESSAGE_TYPE) return;

        // Bytes are decoded with the platform default charset; malformed JSON is logged with the
        // raw text and dropped.
        String data = new String(message.getData());
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            AppLogger.error(TAG, "get json failed: " + data, e);
            return;
        }

        // Missing fields default to -1 or "", which isParamsInvalid rejects. Example:
        // {"chatId":12,"sts":100,"channel":3,"messageText":"hi"} sends "hi" to chat 12 on channel
        // 3 with sts 101. Channel values outside the short range wrap on the cast.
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

        TextMessage message = new TextMessage(messageText);
        message.setChatId(chatId);
        message.setChannel(channel);
        message.setSts(sts + 1l);

        IMClient.getInstance().sendMessage(message, false, new IMClient.Callback<Object>() {
            @Override
            public void onResult(Object result) {
                // The result is cast to Integer; any non-zero code is only logged.
                handleResult((Integer) result);
            }

            public void handleResult(Integer result) {
                if (result != 0) {
                    AppLogger.info(TAG, "onResultOnUIThread " + result);
                }
            }
        });
    }
    /**
     * Negative numbers, including the -1 defaults, and empty text make the payload invalid; zero
     * is accepted.
     */
    private boolean isParamsInvalid(long chatId, long sts,  short channel, String messageText) {
        return chatId < 0
                || sts < 0
                || channel < 0
                || TextUtils.isEmpty(messageText);
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(int i, DataMessage message) {

    }
}
