// Stand-in for the IM SDK's trace helper (outside code): tags a log line with its level and module.
package com.sankuai.xm.base.trace;

public class Tracing {
    public static String wrapMessage(String level, String module, String message) {
        return "[" + module + "][" + level + "] " + message;
    }
}
