/*
 * Holds the process-wide ordered chain of page traces, guarded by locking on the list itself, and
 * renders it as the traceids string that StatisticsWrapper adds to events. TraceProxy drives push,
 * popTo, replace and remove. getTraceIds copies the list under the lock and reads each trace's id
 * after releasing it.
 */
package com.meituan.grocery.logistics.monitor.lx.trace;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.utils.Md5Utils;

import java.util.LinkedList;

/**
 * TraceStack管理器
 */
public class TraceStackManager extends TraceBase{

    public static final String TRACE_IDS_KEY = "traceids";

    private LinkedList<ITrace> traceStack = new LinkedList<>();

    private static class Holder {
        private static TraceStackManager INSTANCE = new TraceStackManager();
    }

    public static TraceStackManager getInstance() {
        return Holder.INSTANCE;
    }

    public void push(ITrace trace) {
        synchronized (traceStack) {
            traceStack.add(trace);
        }
    }

    public void remove(ITrace trace) {
        synchronized (traceStack) {
            traceStack.remove(trace);
        }
    }

    /**
     * Example: chain A,B,C and popTo(B) leaves A,B; a trace not in the chain changes nothing.
     */
    public void popTo(ITrace trace) {
        synchronized (traceStack) {
            int index = traceStack.indexOf(trace);
            if (index >= 0) {
                traceStack.subList(index + 1, traceStack.size()).clear();
            }
        }
    }

    public void replace(ITrace trace) {
        synchronized (traceStack) {
            traceStack.clear();
            traceStack.add(trace);
        }
    }

    @Override
    public void clear(){
        synchronized (traceStack) {
            traceStack.clear();
        }
    }

    @Nullable
    public ITrace findById(@Nullable String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }

        synchronized (traceStack) {
            for (ITrace trace : traceStack) {
                String traceName = trace.getName();
                if (!TextUtils.isEmpty(traceName) && traceName.equals(traceId)) {
                    return trace;
                }
            }
        }

        return null;
    }

    /**
     * The id hashes the current millis, the name and the device UUID, so the same name on the same
     * device within one millisecond yields the same id.
     */
    public String generateTraceId(String name) {
        long timestamp = System.currentTimeMillis();
        String deviceId = ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
        return Md5Utils.stringToMd5(timestamp + name + deviceId);
    }

    /**
     * Example: chain A,B with ids a1,b1 gives "a1#b1"; an empty chain gives an empty string.
     */
    public String getTraceIds() {
        StringBuffer traceIdBuffer = new StringBuffer();

        Object[] traceIds = this.snapshot();

        if (traceIds == null) {
            return traceIdBuffer.toString();
        }

        for (int i = 0; i < traceIds.length; i++) {
            ITrace trace = (ITrace) traceIds[i];
            traceIdBuffer.append(trace.getTraceId());
            if ((traceIds.length - 1) != i) {
                traceIdBuffer.append("#");
            }
        }
        return traceIdBuffer.toString();
    }


    /**
     * Null, not an empty array, signals an empty chain.
     */
    private Object[] snapshot() {
        synchronized (traceStack) {
            if (traceStack.size() > 0) {
                return traceStack.toArray();
            }
        }
        return null;
    }
}
