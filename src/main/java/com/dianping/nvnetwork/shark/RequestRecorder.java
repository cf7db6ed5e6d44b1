/*
 * Forwards tunnel request events to the per-request statistics record looked up by the request id,
 * and ignores requests whose id is empty. State events drive start, stop and error transitions.
 * Timing events record a start with a code, a timeout or a send. An event code that a handler's
 * switch does not list falls through and changes nothing.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.RequestStats;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvtunnelkit.utils.StringUtils;

public class RequestRecorder {
    public RequestRecorder() {
    }

    /**
     * Only start, stop and error matter here, so a send, receive or timeout code passed to this
     * handler leaves the record untouched.
     */
    public static <C extends com.dianping.nvnetwork.tnold.TunnelConnection> void handleStateEvent(TunnelRequest request, C tunnel, byte event) {
        String traceId = request.id;
        if (StringUtils.isEmpty(traceId)) {
            return;
        }
        RequestStats.RequestStat stat = RequestStats.get(traceId);
        switch (event) {
            case EVENT_START:
                stat.onStart();
                break;
            case EVENT_STOP:
                stat.onStop();
                break;
            case EVENT_ERROR:
                stat.onError();
                break;
        }
    }

    /**
     * The internal value is passed unchanged as the recorded duration, and code is used only by
     * the start case.
     */
    public static <C extends com.dianping.nvnetwork.tnold.TunnelConnection> void handleTimingEvent(TunnelRequest request, C tunnel, long internal, int code, byte event) {
        String traceId = request.id;
        if (StringUtils.isEmpty(traceId)) {
            return;
        }
        RequestStats.RequestStat stat = RequestStats.get(traceId);
        switch (event) {
            case EVENT_START:
                stat.recordStart(internal, code);
                break;
            case EVENT_TIMEOUT:
                stat.recordTimeout(internal);
                break;
            case EVENT_SEND:
                stat.recordSend(internal);
                break;
        }
    }

    /**
     * Byte codes shared by both handlers; each handler accepts a different subset, and receive
     * appears in neither switch.
     */
    public static final byte EVENT_START = 0;
    public static final byte EVENT_SEND = 1;
    public static final byte EVENT_RECEIVE = 2;
    public static final byte EVENT_TIMEOUT = 3;
    public static final byte EVENT_STOP = 4;
    public static final byte EVENT_ERROR = 5;

}
