/*
 * Detects gaps in per-session message sequence ids and asks the message loader to fetch the
 * missing ones. checkMsgSeqId queues messages and schedules one delayed task; the task sorts the
 * queued batch and routes each message by category to a key-prefixed session string. For each key
 * an LRU cache keeps a pair of messages, the lowest and highest seqid seen, and a message outside
 * that range widens it and reports the skipped ids. The queue, pending task and cache are guarded
 * by this object's lock.
 */
package com.sankuai.xm.im.message.seqid;

import android.support.v4.util.LruCache;

import com.sankuai.xm.base.trace.TraceContext;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.ModuleConfig;
import com.sankuai.xm.im.message.MessageManager;
import com.sankuai.xm.im.message.SeqIdStore;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.im.utils.ImMessageListUtils;
import com.sankuai.xm.threadpool.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.List;

public class MsgSeqIdController {

    /**
     * Entry count used when ModuleConfig gives a size of zero or less.
     */
    private static final int DEFAULT_CACHE_SIZE = 4000;

    private static final String PERSON_PREFIX = "person-";
    private static final String GROUP_PREFIX = "group-";
    private static final String PUB_PREFIX = "pub-";
    /**
     * Most ids listed, and most messages requested, for one gap.
     */
    private static final int MAX_LOST_SEQIDS = 100;
    private static final int CHECK_DELAY_MILLIS = 3000;

    private PairLruCache cache;
    private List<Message2> pendingMessages = new ArrayList<>();
    private CheckSeqIdTask pendingTask;
    private MessageManager messageManager;

    public MsgSeqIdController(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public synchronized void clear() {
        if (cache != null) {
            cache.clearAll();
            cache = null;
        }
    }

    /**
     * Only messages with a positive seqid are queued. The first message after a drain schedules
     * the task; later ones join the same batch, so one run handles everything queued in the 3000
     * ms window.
     */
    public void checkMsgSeqId(Message2 message) {
        try {
            if (message == null || message.getMsgSeqid() <= 0) {
                return;
            }
            synchronized (this) {
                pendingMessages.add(message);
                if (pendingTask == null) {
                    pendingTask = new CheckSeqIdTask();
                    Scheduler.getInstance().schedule(15, pendingTask, CHECK_DELAY_MILLIS);
                }
            }
        } catch (Exception e) {
            ImLog.exceptionWithMessage(e, "MsgSeqIdController::checkMsgSeqId");
        }
    }

    private void processPending() {
        try {
            final List<Message2> pendings = new ArrayList<Message2>();
            // Taking the list and nulling pendingTask in one locked step means a message queued
            // from here on starts a new task rather than being lost.
            synchronized (this) {
                pendings.addAll(pendingMessages);
                pendingMessages.clear();
                pendingTask = null;
            }

            //排序插入
            ImMessageListUtils.sortBySeqId(pendings, false);
            for (final Message2 m : pendings) {
                // Categories 1 and 9 share the person- key space, 2 uses group-, and 3, 10 and 11
                // use pub-; any other category is not checked. The prefixes keep equal session
                // keys of different kinds apart in the shared cache.
                switch (m.getCategory()) {
                    case 1:
                    case 9:
                        checkSessionSeqId(PERSON_PREFIX + SessionId.fromMessage(m).getKey(), m);
                        break;
                    case 2:
                        checkSessionSeqId(GROUP_PREFIX + SessionId.fromMessage(m).getKey(), m);
                        break;
                    case 3:
                    case 10:
                    case 11:
                        checkSessionSeqId(PUB_PREFIX + SessionId.fromMessage(m).getKey(), m);
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ImLog.exceptionWithMessage(e, "MsgSeqIdController::checkMsgSeqId");
        }
    }

    /**
     * Keeps for sessionid the range [first, second] of seqids seen; the first message only sets
     * both ends. Example: with range 10..15, receiving 20 makes it second, and 16..19 are reported
     * lost against the old high-end message with flag 1. Receiving 7 instead makes it first, and 9
     * and 8 are reported against the old low end with flag 0. A seqid within 10..15 widens nothing
     * and only goes to saveSeqId.
     */
    private synchronized void checkSessionSeqId(String sessionid, Message2 message) {
        if (message == null || message.getMsgId() <= 0) {
            return;
        }
        long startseqid = 0, endseqid = 0;
        long seqid = message.getMsgSeqid();
        Message2 post_not_continuous_msg = null, pre_not_continuous_msg = null;
        // Created on first use and again after clear or release, reading the configured size each
        // time.
        if (cache == null) {
            int cache_size = ModuleConfig.getSeqIdCacheSize();
            cache = new PairLruCache((cache_size > 0) ? cache_size : DEFAULT_CACHE_SIZE);
        }
        MsgPair pair = cache.get(sessionid);

        if (pair == null) {
            cache.putPair(sessionid, new MsgPair(message, message));
            return;
        } else {
            startseqid = pair.first.getMsgSeqid();
            post_not_continuous_msg = pair.first;
            endseqid = pair.second.getMsgSeqid();
            pre_not_continuous_msg = pair.second;
        }

        // Mutating the pair in place is enough, since the cache holds this same object.
        if (startseqid > seqid) {
            pair.first = message;
            if (startseqid - seqid > 1) {
                List<Long> lostseqids = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                // Counts down from just below the old start, so with a wide gap the 100 ids
                // nearest the old start are kept.
                for (long lostseqid = startseqid - 1; lostseqid > seqid; lostseqid--) {
                    if (!lostseqids.isEmpty() && lostseqids.size() >= MAX_LOST_SEQIDS) {
                        ImLog.error("MsgSeqIdCheckHelper.checkMsgSeqId over limit");
                        break;
                    }
                    lostseqids.add(lostseqid);
                    sb.append(lostseqid).append(",");
                }
                ImLog.debug("MsgSeqIdCheckHelper.checkMsgSeqId,lost seqid=%s, start=%s, end=%s, recv=%s", sb, startseqid, endseqid, seqid);
                handleLostSeqIds(sessionid, post_not_continuous_msg, lostseqids, (short) 0);
            }
        } else if (endseqid < seqid) {
            pair.second = message;
            if (seqid - endseqid > 1) {
                List<Long> lostseqids = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (long lostseqid = endseqid + 1; lostseqid < seqid; lostseqid++) {
                    // Also capped at 100. Listing runs up from the old end, so with a wider
                    // gap these are the ones nearest the old end.
                    if (!lostseqids.isEmpty() && lostseqids.size() >= MAX_LOST_SEQIDS) {
                        ImLog.error("MsgSeqIdCheckHelper.checkMsgSeqId over limit");
                        break;
                    }
                    lostseqids.add(lostseqid);
                    sb.append(lostseqid).append(",");
                }
                ImLog.debug("MsgSeqIdCheckHelper.checkMsgSeqId, lost seqid=%s, start=%s,end=%s, recv=%s", sb, startseqid, endseqid, seqid);
                handleLostSeqIds(sessionid, pre_not_continuous_msg, lostseqids, (short) 1);
            }
        } else {
            saveSeqId(sessionid, seqid);
            ImLog.debug("MsgSeqIdCheckHelper.checkMsgSeqId, repeat seqid, start=%s, end=%s, recv=%s", startseqid, endseqid, seqid);
        }
    }

    /**
     * Records the ids with SeqIdStore, then loads from the reference message's session starting at
     * its msgId, asking for as many messages as ids listed, never more than 100. userLagFlag is 0
     * for a gap below the range and 1 for a gap above it.
     */
    private void handleLostSeqIds(String sessionid, Message2 referMsgId, List<Long> lostseqids, short userLagFlag) {
        if (CollectionUtils.isEmpty(lostseqids) || StringUtils.isEmpty(sessionid) || referMsgId == null) {
            return;
        }
        SeqIdStore.recordLostSeqIds(sessionid, referMsgId.getMsgId(), lostseqids.size(), lostseqids.toArray(new Long[lostseqids.size()]));
        messageManager.getMessageLoader().loadMessages(SessionId.fromMessage(referMsgId), referMsgId.getMsgId(), lostseqids.size() > MAX_LOST_SEQIDS ? MAX_LOST_SEQIDS : lostseqids.size(), userLagFlag, null, true);
    }

    public synchronized void release() {
        if (cache != null) {
            cache.clearAll();
            cache = null;
        }
    }

    private void saveLostSeqIds(String sessionid, Long[] lostseqids) {
        SeqIdStore.saveLostSeqIds(sessionid, lostseqids);
    }

    private void saveSeqId(String key, long seqid) {
        SeqIdStore.saveSeqId(key, seqid);
    }


    private static class PairLruCache extends LruCache<String, MsgPair> {
        private long startTime = 0L;

        PairLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * LruCache calls this for evictions and removals; a startTime of 0 silences the log, which
         * clearAll relies on by zeroing it before evictAll.
         */
        @Override
        protected void entryRemoved(boolean evicted, String key, MsgPair oldValue, MsgPair newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (startTime == 0) {
                return;
            }
            ImLog.debug("MsgSeqIdCheckHelper.PairLruCache sessionid:" + key + " count:" + size() + " time:" + (System.currentTimeMillis() - startTime));
        }

        void putPair(String key, MsgPair value) {
            // Stamps the time of the first insert since creation or clearAll, the base for the
            // elapsed time logged on removal.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            put(key, value);
        }

        void clearAll() {
            startTime = 0;
            evictAll();
        }
    }

    private static class MsgPair {
        Message2 first;
        Message2 second;

        MsgPair(Message2 first, Message2 second) {
            this.first = first;
            this.second = second;
        }
    }

    private class CheckSeqIdTask implements Runnable {
        /**
         * Captured when the task is built in checkMsgSeqId and resumed on the scheduler thread, so
         * the run is traced under the caller's context; failures are marked on the trace and
         * rethrown.
         */
        private TraceContext trace = Tracing.capture();

        @Override
        public void run() {
            try {
                Tracing.resume(trace);
                processPending();
                Tracing.complete(trace);
            } catch (Throwable e) {
                Tracing.fail(trace, e);
                throw e;
            }
        }
    }
}
