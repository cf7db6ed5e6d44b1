/*
 * Publishes the IM connection state to the page as "dxsdk.loginStatus" while registered as an
 * IMClient connect listener. Every callback, generic or specific (connected, auth failure, logoff,
 * kickoff), goes through sendStatus, which drops repeats.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.g_2;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.integration.knb.utils.MessageJsonUtils;

public class LoginStatusHandler extends BasePublisher implements IMClient.ConnectStatusListener {
    /**
     * Last status published. It is null until the first publish, so the first status always goes
     * out.
     */
    private ConnectStatus lastStatus;

    public LoginStatusHandler(g_2 jsHost, short type, String callbackId) {
        super(jsHost, "dxsdk.loginStatus", type, callbackId);
    }

    @Override
    public void unregister() {
        IMClient.getInstance().removeConnectListener(this);
    }

    @Override
    public void register() {
        IMClient.getInstance().addConnectListener(this);
    }

    @Override
    public void onConnectStatusChanged(ConnectStatus connectStatus) {
        sendStatus(connectStatus);
    }

    @Override
    public void onConnected(long uid, String token, String sid, String anotherSrvAddr) {
        sendStatus(ConnectStatus.CONNECTED);
    }

    @Override
    public void onAuthFailure(int code) {
        sendStatus(ConnectStatus.AUTH_FAILURE);
    }

    @Override
    public void onLogoff(boolean reloginFlag) {
        sendStatus(ConnectStatus.LOGOFF);
    }

    @Override
    public void onKickoff(long sid, int notificationId) {
        sendStatus(ConnectStatus.KICKOFF);
    }

    private void sendStatus(ConnectStatus status) {
        // Drops duplicates. For example, onConnected followed by onConnectStatusChanged(CONNECTED)
        // publishes only once.
        if (lastStatus == status) {
            return;
        }
        lastStatus = status;
        // The JSON is built by hand, with toJsonValue rendering the enum value.
        publish("{\"loginStatus\":" + MessageJsonUtils.toJsonValue(status) + "}");
    }
}
