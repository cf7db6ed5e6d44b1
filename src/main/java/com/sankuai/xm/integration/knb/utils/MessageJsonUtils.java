package com.sankuai.xm.integration.knb.utils;

import com.sankuai.xm.im.message.bean.Message2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message as the web page reads it, and values as JSON: an enum becomes its ordinal, numbers and booleans
 * stay, anything else is wrapped as org.json would.
 */
public class MessageJsonUtils {
    public static JSONObject toJson(Message2 message) throws JSONException {
        if (message == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("uuid", message.uuid);
        json.put("mid", message.msgId);
        json.put("category", message.category);
        json.put("chatId", message.chatId);
        json.put("fromUid", message.fromUid);
        json.put("type", message.msgType);
        json.put("content", message.content);
        json.put("sts", message.sts);
        json.put("status", message.msgStatus);
        return json;
    }

    public static Object toJsonValue(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return JSONObject.wrap(value);
    }
}
