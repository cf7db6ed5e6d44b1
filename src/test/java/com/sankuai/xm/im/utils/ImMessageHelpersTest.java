/*
 * Tests IM helpers under Robolectric. ImMessageListUtils sorts by send time or seqid, removes
 * duplicates or a given uuid, names tables and checks for JSON. ImMessageCodec turns a Message2
 * into Base64 and back. NotifyingListenerImpl posts listener callbacks and tasks to the main
 * looper.
 */
package com.sankuai.xm.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sankuai.xm.base.util.ListenerRegistry;
import com.sankuai.xm.im.message.bean.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Message list helpers and listener calls posted to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageHelpersTest {

    private static Message2 message(String uuid, long msgId, long sts, long cts, long seqid) {
        Message2 m = new Message2();
        m.uuid = uuid;
        m.msgId = msgId;
        m.sts = sts;
        m.cts = cts;
        m.msgSeqid = seqid;
        return m;
    }

    @Test
    public void listsSortDeduplicateAndJsonIsTold() {
        Message2 a = message("a", 1, 5, 0, 30);
        Message2 b = message("b", 7, 3, 0, 10);
        Message2 c = message("c", 9, 0, 3, 20);
        List<Message2> list = new ArrayList<>(Arrays.asList(b, a, c));
        // With true the order is newest first. a has sts 5, c has sts 0 so its cts of 3 is used
        // and written into its sts, and b has 3. c stays ahead of b despite the tie.
        ImMessageListUtils.sortBySendTime(list, true);
        assertEquals(Arrays.asList(a, c, b), list);
        assertEquals(3, c.getSts());
        // With false the order is ascending seqid: b 10, c 20, a 30.
        ImMessageListUtils.sortBySeqId(list, false);
        assertEquals(Arrays.asList(b, c, a), list);

        // The added message shares uuid "a" with a different id and different times. After
        // duplicate removal three messages remain.
        list.add(message("a", 11, 1, 1, 1));
        ImMessageListUtils.removeDuplicateMessages(list);
        assertEquals(3, list.size());
        ImMessageListUtils.removeMessageByUuid(list, "c");
        assertEquals(Arrays.asList(b, a), list);

        // msgInfoTypeOf followed by msgInfoTableName maps pub_msg_info back to the same table
        // name.
        assertEquals("pub_msg_info", ImMessageListUtils.msgInfoTableName(ImMessageListUtils.msgInfoTypeOf("pub_msg_info", true, true)));
        // An object literal counts as JSON, while plain text and the empty string do not.
        assertFalse(ImMessageListUtils.isNotJson("{\"text\":\"hi\"}"));
        assertTrue(ImMessageListUtils.isNotJson("hi"));
        assertTrue(ImMessageListUtils.isNotJson(""));
    }

    @Test
    public void aMessageGoesToBase64AndBack() {
        Message2 sent = message("u-9", 901, 1700, 1600, 12);
        sent.category = 2;
        sent.chatId = 77;
        sent.fromUid = 42;
        sent.content = "{\"text\":\"dock 4\"}";
        // The round trip keeps uuid, id, category, chatId, seqid and content.
        String encoded = ImMessageCodec.encodeToBase64(sent);
        Message2 back = ImMessageCodec.decodeFromBase64(encoded);
        assertEquals("u-9", back.getMsgUuid());
        assertEquals(901, back.getMsgId());
        assertEquals(2, back.getCategory());
        assertEquals(77, back.chatId);
        assertEquals(12, back.getMsgSeqid());
        assertEquals(sent.content, back.content);
        // no body, a bad string or an unknown kind of proto: nothing
        assertEquals("", ImMessageCodec.encodeToBase64(message("u-0", 1, 1, 1, 1)));
        assertEquals(null, ImMessageCodec.decodeFromBase64("AAAA"));
        assertEquals(null, ImMessageCodec.decodeFromBase64(android.util.Base64.encodeToString(new byte[]{0, 0, 0, 10, 0, 0, 0, 9, 0, 0}, android.util.Base64.NO_WRAP)));
    }

    @Test
    public void listenersAreCalledOnTheMainThreadAndAFailureStaysInside() {
        final List<String> calls = new ArrayList<>();
        // Listeners are registered under short keys. notifyListener reaches only key 2, while
        // notifyAllListeners reaches every listener.
        NotifyingListenerImpl<StringBuilder> registry = new NotifyingListenerImpl<>();
        registry.register((short) 1, new StringBuilder("one"));
        registry.register((short) 2, new StringBuilder("two"));
        registry.notifyListener(Message2.class, (short) 2, new ListenerRegistry.Callback<StringBuilder>() {
            @Override
            public void call(StringBuilder listener) {
                calls.add(listener.toString());
            }
        });
        registry.notifyAllListeners(Message2.class, new ListenerRegistry.Callback<StringBuilder>() {
            @Override
            public void call(StringBuilder listener) {
                // The exception stays inside the registry: it neither reaches the test nor stops
                // the task posted after it.
                throw new IllegalStateException("broken listener");
            }
        });
        registry.notifyTask(new Runnable() {
            @Override
            public void run() {
                calls.add("task");
            }
        }, Message2.class);
        // Nothing has run yet, because every call was posted to the main looper.
        assertTrue(calls.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only "two", from the keyed call, and the task ran; the throwing callback added nothing.
        assertEquals(Arrays.asList("two", "task"), calls);
    }
}
