package com.sankuai.meituan.router.event;

import android.content.Intent;

/**
 * One page jump: the launch intent, status 1 = handled / 0 = failed, the error code (3 no router,
 * 4 security) and its message.
 */
public class RouteEvent {
    public final Intent intent;
    public final int status;
    public final int errorCode;
    public final String message;

    public RouteEvent(Intent intent, int status, int errorCode, String message) {
        this.intent = intent;
        this.status = status;
        this.errorCode = errorCode;
        this.message = message;
    }
}
