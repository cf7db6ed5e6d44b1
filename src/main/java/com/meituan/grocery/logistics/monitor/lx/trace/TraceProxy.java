/*
 * Gives each page a trace id and keeps the shared TraceStackManager chain in step with the page's
 * life. attachToTargetPage makes a fresh id, then pushes or replaces; backToResume trims or
 * replaces without a new id; removeSelf drops the page. A disabled proxy ignores all four chain
 * and id calls, so its trace id stays null.
 */
package com.meituan.grocery.logistics.monitor.lx.trace;

import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * ITrace 的通用实现，维护自身traceid并操作事件链
 */
public class TraceProxy implements ITrace {
    private final String TAG = "TraceProxy";
    private String traceId;

    private int level;
    private boolean enabled;
    private String name;

    public TraceProxy(int level, boolean enabled, String name) {
        this.level = level;
        this.enabled = enabled;
        this.name = name;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void attachToTargetPage() {
        if (!isEnabled()) {
            return;
        }
        AppLogger.debug(TAG, "attachToTargetPage");
        // The id is generated before the push, so the chain string logged below already includes
        // it.
        traceId = TraceStackManager.getInstance().generateTraceId(name);

        switch (getLevel()) {
            case LEVEL_APPEND:
                TraceStackManager.getInstance().push(this);
                break;
            case LEVEL_REPLACE:
                TraceStackManager.getInstance().replace(this);
                break;
            // Any level other than the two constants is treated as append.
            default:
                TraceStackManager.getInstance().push(this);
                break;
        }
        AppLogger.debug(TAG, "attachToTargetPage#" + TraceStackManager.getInstance().getTraceIds());
    }

    @Override
    public void backToResume() {
        if (!isEnabled()) {
            return;
        }

        AppLogger.debug(TAG, "backToResume");
        switch (getLevel()) {
            case LEVEL_APPEND:
                // Matching uses equals, which this class does not override, so only this exact
                // instance is found; if it is absent the chain is left as is.
                TraceStackManager.getInstance().popTo(this);
                break;
            case LEVEL_REPLACE:
                TraceStackManager.getInstance().replace(this);
                break;
            default:
                TraceStackManager.getInstance().popTo(this);
                break;
        }
        AppLogger.debug(TAG, "backToResume#" + TraceStackManager.getInstance().getTraceIds());
    }

    @Override
    public void removeSelf() {
        if (!isEnabled()) {
            return;
        }
        TraceStackManager.getInstance().remove(this);
        AppLogger.debug(TAG, "removeSelf#" + TraceStackManager.getInstance().getTraceIds());
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public void refreshTraceId() {
        if (!isEnabled()) {
            return;
        }
        // Only the id changes and the chain position stays; getTraceIds reads ids live, so the new
        // id shows in the chain at once.
        traceId = TraceStackManager.getInstance().generateTraceId(name);
    }
}
