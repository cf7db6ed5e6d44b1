// Stand-in for the IM SDK's trace helper (outside code): one trace, its id and the error it ended with.
package com.sankuai.xm.base.trace;

import java.util.UUID;

public class TraceContext {
    public final String traceId = UUID.randomUUID().toString();
    public volatile Throwable error;
}
