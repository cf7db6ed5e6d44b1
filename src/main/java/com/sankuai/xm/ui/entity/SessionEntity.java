package com.sankuai.xm.ui.entity;

import com.sankuai.xm.im.session.SessionId;

/**
 * A chat session as the UI keeps it; SessionEntityService stores entities by their session id.
 */
public class SessionEntity {

    public SessionId sessionId;
}
