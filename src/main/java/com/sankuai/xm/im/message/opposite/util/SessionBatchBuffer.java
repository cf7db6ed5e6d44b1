/*
 * Collects items per session and hands them to onFlush in one batch once flushDelayMillis pass
 * after scheduling. add stores items under a lock and schedules a shared delayed task; flush
 * cancels that task, takes and empties the whole map, passes it to the subclass, and reschedules
 * if anything arrived meanwhile. filterNew lets callers drop items already waiting in the buffer.
 */
package com.sankuai.xm.im.message.opposite.util;

import com.sankuai.xm.base.trace.TraceContext;
import com.sankuai.xm.base.trace.TraceTask;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.threadpool.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按session批量处理消息
 */
public abstract class SessionBatchBuffer<S> {
    private HashMap<SessionId, List<S>> sessionMessages = new HashMap<>();

    private TraceTask flushTask;

    private long flushDelayMillis;

    protected SessionBatchBuffer(long flushDelayMillis) {
        this.flushDelayMillis = flushDelayMillis;
        this.flushTask = null;
    }

    public void add(SessionId session, List<S> messages) {
        store(session, messages);
        scheduleFlush();
    }

    /**
     * Compares with equals via List.contains, scanning the session's pending list for each item;
     * when the session has nothing pending, the input list itself is returned, not a copy. E.g.
     * pending [a,b] and input [b,c] give [c].
     */
    public synchronized List<S> filterNew(SessionId session, List<S> messages) {
        if (session == null || messages == null || !sessionMessages.containsKey(session)) {
            return messages;
        }
        List<S> cache = sessionMessages.get(session);
        List<S> result = new ArrayList<>();
        for (S m : messages) {
            if (cache.contains(m)){
                continue;
            }
            result.add(m);
        }
        return result;
    }

    private synchronized void store(SessionId session, List<S> messages) {
        if (session == null || messages == null) {
            return;
        }
        // Appends without removing duplicates, so adding the same item twice passes it twice to
        // onFlush.
        if (sessionMessages.containsKey(session)) {
            sessionMessages.get(session).addAll(messages);
        } else {
            List<S> lst = new ArrayList<>();
            lst.addAll(messages);
            sessionMessages.put(session, lst);
        }
    }

    private synchronized boolean hasPending() {
        for (SessionId session : sessionMessages.keySet()) {
            List<S> lst = sessionMessages.get(session);
            if (lst != null && lst.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private synchronized Map<SessionId, List<S>> drain() {
        HashMap<SessionId, List<S>> aggregating = new HashMap<>();
        if (sessionMessages != null) {
            aggregating.putAll(sessionMessages);
            sessionMessages.clear();
        }
        return aggregating;
    }

    private void flush() {
        // Clearing flushTask first means an add during onFlush schedules a fresh task instead of
        // renewing the one now running.
        cancelFlush();
        onFlush(drain());
        // Items stored after drain are still in the map; if there are any, a flush is scheduled,
        // or the one already scheduled is renewed.
        if (hasPending()) {
            scheduleFlush();
        }
    }

    /**
     * 后续需要对消息列表经过一定的处理，继续对消息处理
     *
     * @param batch 批量
     */
    protected abstract void onFlush(Map<SessionId, List<S>> batch);

    private synchronized void scheduleFlush() {
        // At most one task is pending; later adds call renew on it instead of scheduling another.
        if (flushTask != null) {
            flushTask.renew();
            return;
        }

        flushTask = new TraceTask() {
            private TraceContext trace = Tracing.capture();

            @Override
            public void execute() {
                flush();
            }
        };
        Scheduler.getInstance().schedule(25, flushTask, flushDelayMillis);
    }

    private synchronized void cancelFlush() {
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }
    }
}
