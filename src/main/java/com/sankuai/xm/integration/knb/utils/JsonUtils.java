/*
 * Turns IM messages and session entries into org.json values for the page. Single messages,
 * message lists and the last message of each session all go through MessageJsonUtils.toJson, so
 * the message shape is defined in one place. A null list gives an empty array, and any
 * JSONException from a put goes to the caller.
 */
package com.sankuai.xm.integration.knb.utils;

import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.entry.SessionEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Messages and sessions as the web page reads them (a message as MessageJsonUtils writes it). */
public class JsonUtils {
    public static JSONObject messageToJson(Message2 message) throws JSONException {
        return MessageJsonUtils.toJson(message);
    }

    public static JSONArray messagesToJson(List<Message2> messages) throws JSONException {
        JSONArray array = new JSONArray();
        if (messages != null) {
            for (Message2 message : messages) {
                array.put(messageToJson(message));
            }
        }
        return array;
    }

    public static JSONArray sessionsToJson(List<SessionEntry> sessions) throws JSONException {
        JSONArray array = new JSONArray();
        if (sessions != null) {
            for (SessionEntry session : sessions) {
                JSONObject json = new JSONObject();
                json.put("chatId", session.sessionId.getChatId());
                json.put("category", session.sessionId.getCategory());
                json.put("unreadCount", session.unreadCount);
                // A session with no last message gets null from toJson, and JSONObject.put with a
                // null value removes the key, so such a session has no lastMessage field.
                json.put("lastMessage", messageToJson(session.lastMessage));
                array.put(json);
            }
        }
        return array;
    }
}
