package com.sankuai.xm.im.message;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The seqids of each session that were found missing and not received since; a seqid that arrives
 * (saveSeqId) is no longer missing.
 */
public class SeqIdStore {

    private static final Map<String, Set<Long>> LOST = new ConcurrentHashMap<>();

    /** Seqids found missing next to the message refMsgId; count of them asked for again. */
    public static void recordLostSeqIds(String session, long refMsgId, int count, Long[] lostSeqIds) {
        saveLostSeqIds(session, lostSeqIds);
    }

    public static void saveLostSeqIds(String session, Long[] lostSeqIds) {
        Set<Long> lost;
        synchronized (LOST) {
            lost = LOST.get(session);
            if (lost == null) {
                lost = Collections.synchronizedSet(new TreeSet<Long>());
                LOST.put(session, lost);
            }
        }
        lost.addAll(Arrays.asList(lostSeqIds));
    }

    public static void saveSeqId(String session, long seqId) {
        Set<Long> lost = LOST.get(session);
        if (lost != null) {
            lost.remove(seqId);
        }
    }

    public static Set<Long> getLostSeqIds(String session) {
        Set<Long> lost = LOST.get(session);
        if (lost == null) {
            return Collections.emptySet();
        }
        synchronized (lost) {
            return new TreeSet<>(lost);
        }
    }
}
