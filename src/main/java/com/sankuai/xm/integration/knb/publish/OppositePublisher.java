/*
 * Bridges the IM client's read-by-others notices to the page for one chat category. onStart adds
 * this publisher as an opposite listener of the IMClient singleton and onStop removes it, so the
 * two calls must be paired. In between, onOpposite drops notices of other categories and sends the
 * rest through BasePublisher.send, which needs the handler's JsHost.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.integration.knb.DxsdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the page, as dxsdk.personOpposite, dxsdk.groupOpposite or dxsdk.pubOpposite, that others have read messages
 * of a chat of that kind: {"chatId", "uuids"}.
 */
public class OppositePublisher extends BasePublisher implements IMClient.OppositeListener {
    private final short category;

    public OppositePublisher(JsHandler jsHandler, String name, short appId, String appKey) {
        super(jsHandler, name, appId, appKey);
        // The event name picks the category: the group name gives 2, the pub name 3, and any other
        // name, the person name or null included, gives 1. Calling equals on the constant keeps a
        // null name from throwing.
        category = (short) (DxsdkConstants.EventName.GROUP_OPPOSITE.equals(name) ? 2
                : DxsdkConstants.EventName.PUB_OPPOSITE.equals(name) ? 3 : 1);
    }

    @Override
    public void onStart() {
        IMClient.getInstance().addOppositeListener(this);
    }

    @Override
    public void onStop() {
        IMClient.getInstance().removeOppositeListener(this);
    }

    @Override
    public void onOpposite(SessionId session, List<String> uuids) {
        if (session.getCategory() != category) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chatId", session.getChatId());
        // Wrapping the list in a JSONArray makes the uuids a JSON array in the data text, which
        // send parses back into the event's data value.
        data.put("uuids", new JSONArray(uuids));
        send(new JSONObject(data).toString());
    }
}
