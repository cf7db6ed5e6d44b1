package com.meituan.grocery.logistics.monitor.lx.trace;

/**
 * Base of a trace chain holder: a chain can be emptied.
 */
public abstract class TraceBase {
    public abstract void clear();
}
