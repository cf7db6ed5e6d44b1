/*
 * Sends session list changes to the page as "dxsdk.sessionsChange". It is a session-change
 * listener for its own type only between onStart and onStop. Updates and deletions take the same
 * path and produce {"sessions":[...],"isDeleted":flag}, so the page tells them apart only by the
 * flag.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsChangePublisher extends BasePublisher implements IMClient.SessionChangeListener {
    public SessionsChangePublisher(JsHandler jsHandler, short appId, String appKey) {
        super(jsHandler, "dxsdk.sessionsChange", appId, appKey);
    }

    @Override
    public void onStart() {
        IMClient.getInstance().registerSessionChangeListener(getType(), this);
    }

    @Override
    public void onStop() {
        IMClient.getInstance().unregisterSessionChangeListener(getType(), this);
    }

    @Override
    public void onSessionsUpdated(List<SessionEntry> sessions) {
        // false marks the listed sessions as changed, not removed.
        publishSessions(sessions, false);
    }

    @Override
    public void onSessionsDeleted(List<SessionEntry> sessions) {
        publishSessions(sessions, true);
    }

    /**
     * Unlike the message publishers there is no emptiness check, so an empty list still sends an
     * event with whatever sessionsToJson returns for it.
     */
    private void publishSessions(List<SessionEntry> sessionList, boolean isDelete) {
        JSONObject data = new JSONObject();
        try{
            JSONArray sessionJsonArray = JsonUtils.sessionsToJson(sessionList);
            data.put("sessions", sessionJsonArray);
            data.put("isDeleted", isDelete);
        }catch (JSONException e){
            // On failure the delete flag is logged and nothing is sent.
            ImLog.exceptionWithMessage(e, "SessionChangePublisher::onSessionChangedEvent exception: is delete = %s.", isDelete);
            return;
        }
        send(data.toString());
    }
}
