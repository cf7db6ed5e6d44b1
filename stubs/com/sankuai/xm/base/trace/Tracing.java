// Stand-in for the IM SDK's trace helper (outside code): tags a log line with its level and module, and carries a
// trace (an id) from the thread that schedules a task to the thread that runs it.
package com.sankuai.xm.base.trace;

public class Tracing {
    private static final ThreadLocal<TraceContext> CURRENT = new ThreadLocal<>();

    public static String wrapMessage(String level, String module, String message) {
        return "[" + module + "][" + level + "] " + message;
    }

    /** The trace of this thread, a new one when it has none. */
    public static TraceContext capture() {
        TraceContext context = CURRENT.get();
        return context != null ? context : new TraceContext();
    }

    /** The task, run later on any thread under the trace of this one. */
    public static Runnable wrap(final Runnable task) {
        final TraceContext context = capture();
        return new Runnable() {
            @Override
            public void run() {
                resume(context);
                try {
                    task.run();
                } finally {
                    complete(context);
                }
            }
        };
    }

    public static void resume(TraceContext context) {
        CURRENT.set(context);
    }

    public static void complete(TraceContext context) {
        CURRENT.remove();
    }

    public static void fail(TraceContext context, Throwable error) {
        if (context != null) {
            context.error = error;
        }
        CURRENT.remove();
    }
}
