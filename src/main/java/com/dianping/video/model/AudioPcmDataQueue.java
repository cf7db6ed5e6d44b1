/*
 * Queues RecycledBuffer objects of PCM audio in first-in, first-out order, backed by a
 * ConcurrentLinkedQueue so separate threads can push and poll without extra locking.
 */
package com.dianping.video.model;

import com.dianping.video.log.VideoLogger;
import com.dianping.video.recorder.model.RecycledBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPcmDataQueue {

    /**
     * Non-blocking queue whose size() walks the nodes, so counts logged under concurrent use are
     * only a snapshot.
     */
    private Queue<RecycledBuffer> buffers;

    /**
     * 音频tag
     */
    private static final String TAG = "AudioPcmDataQueue";

    public AudioPcmDataQueue() {
        buffers = new ConcurrentLinkedQueue<>();
    }

    public void push(RecycledBuffer buffer) {
        buffers.offer(buffer);
        VideoLogger.getInstance().log(TAG, "push a buffer,size = " + buffers.size());
    }

    public RecycledBuffer poll() {
        // Logged before removal, so the count includes the buffer being taken.
        VideoLogger.getInstance().log(TAG, "poll a buffer,size = " + buffers.size());
        // Returns null rather than blocking when the queue is empty.
        return buffers.poll();
    }

    public RecycledBuffer peek() {
        return buffers.peek();
    }

    public int size() {
        return buffers.size();
    }

    public boolean isEmpty() {
        return buffers.isEmpty();
    }

    public void clear() {
        buffers.clear();
    }

}
