// Stand-in for the IM SDK (outside code): the state of the IM server link.
package com.sankuai.xm.im.connection;

public enum ConnectStatus {
    NONE, CONNECTING, CONNECTED, DISCONNECTED, AUTH_FAILURE, LOGOFF, KICKOFF
}
