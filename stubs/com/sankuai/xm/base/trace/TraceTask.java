// Stand-in for the IM SDK's trace helper (outside code): a scheduled task that runs unless it was cancelled;
// renew() takes a cancelled task back.
package com.sankuai.xm.base.trace;

public abstract class TraceTask implements Runnable {
    private volatile boolean cancelled;

    public abstract void execute();

    @Override
    public void run() {
        if (!cancelled) {
            execute();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void renew() {
        cancelled = false;
    }
}
