/*
 * Tests the IM client's receive path under Robolectric. The server is given seqids 2 to 4 of chat
 * 7, and the client then receives seqids 1 and 5. The client loads the gap, so the message
 * listener hears 1, 5, 2, 3, 4, and the session's lost-seqid record ends up empty. Receipts
 * listeners register as OppositeMessageListener instances and feed a SessionBatchBuffer that
 * flushes batches into a queue. A listener registered and then unregistered receives no batch.
 */
package com.sankuai.xm.im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.message.opposite.OppositeMessageListener;
import com.sankuai.xm.im.message.opposite.util.SessionBatchBuffer;
import com.sankuai.xm.im.session.SessionId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Received messages are checked for seqid gaps and the lost ones loaded; read-receipt listeners share one listener and batch per session. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageFlowJobsTest {

    /**
     * Builds a category 1 message whose uuid is "u-" followed by its id.
     */
    private static ReceivedMessage message(long msgId, long chatId, long seqid) {
        ReceivedMessage m = new ReceivedMessage();
        m.uuid = "u-" + msgId;
        m.msgId = msgId;
        m.chatId = chatId;
        m.category = 1;
        m.msgSeqid = seqid;
        return m;
    }

    /** A read-receipt listener that buffers what it hears per session and flushes after 100 ms. */
    private static class Receipts extends OppositeMessageListener {
        /**
         * Holds up to 4 batches; add throws if more flushes arrive before the test drains them.
         */
        final BlockingQueue<Map<SessionId, List<Message2>>> flushed = new ArrayBlockingQueue<>(4);
        final SessionBatchBuffer<Message2> buffer = new SessionBatchBuffer<Message2>(100) {
            @Override
            protected void onFlush(Map<SessionId, List<Message2>> batch) {
                flushed.add(batch);
            }
        };

        @Override
        protected void onOppositeMessages(List<Message2> list, boolean isOffline) {
            for (Message2 m : list) {
                SessionId session = SessionId.fromMessage(m);
                // Each message is added on its own, in a one-element list passed through filterNew
                // for its session. The test expects every seqid exactly once across the flushed
                // batches.
                buffer.add(session, buffer.filterNew(session, Collections.singletonList(m)));
            }
        }

        void start() {
            register();
        }

        void stop() {
            unregister();
        }
    }

    @Test
    public void aGapInSeqidsIsLoadedFromTheServerAndReceiptsAreBatched() throws Exception {
        IMClient client = IMClient.getInstance();
        client.connect(42, "im-token");
        final List<Long> heard = new CopyOnWriteArrayList<>();
        client.registerMessageListener((short) -1, new IMClient.MessageListener() {
            @Override
            public void onReceived(List<Message2> list, boolean isOffline) {
                for (Message2 m : list) {
                    heard.add(m.getMsgSeqid());
                }
            }
        });
        Receipts receipts = new Receipts();
        receipts.start();
        // This listener registers and unregisters at once, so it must get no batch.
        Receipts stopped = new Receipts();
        stopped.start();
        stopped.stop();

        // the server holds seqids 2..4 of chat 7, which this client missed
        client.keepOnServer(Arrays.asList(message(102, 7, 2), message(103, 7, 3), message(104, 7, 4), message(204, 8, 4)));
        client.receive(Collections.singletonList(message(101, 7, 1)), false);
        // Receiving seqid 5 right after 1 leaves 2 to 4 missing in chat 7.
        client.receive(Collections.singletonList(message(105, 7, 5)), false);

        // The SeqIdStore key is "person-" followed by the SessionId key of chat 7.
        String session = "person-" + new SessionId(7, (short) 1).getKey();
        // Waits up to 200 × 50 ms = 10 seconds for five messages.
        for (int i = 0; i < 200 && heard.size() < 5; i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(1L, 5L, 2L, 3L, 4L), heard);
        // the lost seqids were recorded, then each one counted as received again
        for (int i = 0; i < 100 && !SeqIdStore.getLostSeqIds(session).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(SeqIdStore.getLostSeqIds(session).isEmpty());

        // one receipt listener heard all of chat 7, each message once, in batches
        List<Long> batched = new ArrayList<>();
        Map<SessionId, List<Message2>> batch;
        // Drains batches until none arrives within a second. Each batch must hold only chat 7's
        // session.
        while ((batch = receipts.flushed.poll(1, TimeUnit.SECONDS)) != null) {
            assertEquals(Collections.singleton(new SessionId(7, (short) 1)), batch.keySet());
            for (Message2 m : batch.get(new SessionId(7, (short) 1))) {
                batched.add(m.getMsgSeqid());
            }
        }
        // Sorted because the loaded gap messages may be flushed in a different batch or order than
        // 1 and 5.
        Collections.sort(batched);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), batched);
        assertTrue(stopped.flushed.isEmpty());
    }
}
