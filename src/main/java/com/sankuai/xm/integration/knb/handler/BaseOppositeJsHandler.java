package com.sankuai.xm.integration.knb.handler;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.integration.knb.DxsdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the read-receipt ("opposite") handlers: the person, group and pub ones take one path and differ only in the
 * kind of chat. dxsdk.isSupport*Opposite answers {"isSupport"}. dxsdk.send*Opposite and dxsdk.query*Opposite take
 * {"chatId", "uuids": [message uuids]} (missing: 10000) and answer 10001 while read receipts are off for the kind; a
 * send answers the {"uuids"} now read by the user, a query {"opposites"}: per message its "uuid" and, in a group,
 * "readCount", "unreadCount", "readUids", "unreadUids", otherwise "isRead".
 */
public abstract class BaseOppositeJsHandler extends BaseIMJsHandler {
    protected static final short PERSON = 1;
    protected static final short GROUP = 2;
    protected static final short PUB = 3;

    protected void isSupport(short category) {
        jsCallback("{\"isSupport\": " + IMClient.getInstance().isOppositeOpen(category) + " }");
    }

    protected void send(short category) {
        List<String> uuids = uuidsArg(category);
        if (uuids != null) {
            SessionId session = new SessionId(jsBean().d.optLong("chatId"), category);
            List<String> read = IMClient.getInstance().sendOpposite(session, uuids);
            jsCallback(new JSONObject(Collections.singletonMap("uuids", new JSONArray(read))));
        }
    }

    protected void query(short category) {
        List<String> uuids = uuidsArg(category);
        if (uuids == null) {
            return;
        }
        JSONArray opposites = new JSONArray();
        SessionId session = new SessionId(jsBean().d.optLong("chatId"), category);
        for (Map.Entry<String, IMClient.OppositeState> entry : IMClient.getInstance().queryOpposite(session, uuids).entrySet()) {
            IMClient.OppositeState state = entry.getValue();
            Map<String, Object> opposite = new LinkedHashMap<>();
            opposite.put("uuid", entry.getKey());
            if (category == GROUP) {
                opposite.put("readCount", state.read.size());
                opposite.put("unreadCount", state.unread.size());
                opposite.put("readUids", new JSONArray(state.read));
                opposite.put("unreadUids", new JSONArray(state.unread));
            } else {
                opposite.put("isRead", state.unread.isEmpty());
            }
            opposites.put(new JSONObject(opposite));
        }
        jsCallback(new JSONObject(Collections.singletonMap("opposites", opposites)));
    }

    /** The message uuids the page names, or null once the page is answered 10000 or 10001. */
    private List<String> uuidsArg(short category) {
        JSONArray array = jsBean().d.optJSONArray("uuids");
        if (jsBean().d.optLong("chatId") <= 0 || array == null || array.length() == 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "chatId or uuids param error");
            return null;
        }
        if (!IMClient.getInstance().isOppositeOpen(category)) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10001, "read receipts are off");
            return null;
        }
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            uuids.add(array.optString(i));
        }
        return uuids;
    }
}
