/*
 * Tests read receipts end to end from a page opened by ImWebPage. Each test connects an IMClient
 * user, turns receipts on per chat kind with putOppositeConfig, feeds incoming messages with
 * receive and sends the page's own messages through dxsdk.sendMessage. It then checks the send,
 * query and event paths of the dxsdk opposite calls. Receipts from others go in through
 * receiveOpposite and come out as page events, which are gathered by polling page.events(). The
 * helpers message, send and opposites build input messages and flatten answers into strings that
 * can be compared.
 */
package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertEquals;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.message.opposite.OppositeConfig;
import com.sankuai.xm.im.session.SessionId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Read receipts: a page in the app's WebActivity calls the nine dxsdk.*Opposite names on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImOppositeBridgeJobsTest extends ImWebPage {

    @Before
    public void openPage() throws Exception {
        open("https://h5.example.com/im");
    }

    /**
     * Builds an incoming message whose content is its uuid, so each message has distinct text. The
     * tests use category 1 for the person chat, 2 for the group and 3 for the pub chat.
     */
    private static ReceivedMessage message(String uuid, long chatId, int category, long fromUid) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = uuid;
        message.chatId = chatId;
        message.category = (short) category;
        message.fromUid = fromUid;
        message.content = uuid;
        return message;
    }

    /**
     * Sends 'done' into the chat through the bridge and returns the uuid from answer.message.uuid.
     * Later receipts and queries refer to the user's own messages only by this returned uuid.
     */
    private String send(long chatId, String sessionType) throws Exception {
        return call("dxsdk.sendMessage", "{chatId:" + chatId + ", sessionType:'" + sessionType + "', content:'done'}")
                .getJSONObject("message").getString("uuid");
    }

    /**
     * Turns answer.opposites into one string with one entry per receipt: the uuid, then the value
     * of each given key, separated by spaces. JSONArray values print through toString, so uid
     * lists appear as [12,13] with no spaces.
     */
    private static String opposites(JSONObject answer, String... keys) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray array = answer.getJSONArray("opposites");
        for (int i = 0; i < array.length(); i++) {
            StringBuilder line = new StringBuilder(array.getJSONObject(i).getString("uuid"));
            for (String key : keys) {
                line.append(' ').append(array.getJSONObject(i).get(key));
            }
            out.add(line.toString());
        }
        return out.toString();
    }

    @Test
    public void aPageSendsAndQueriesReadReceiptsAndHearsOthersRead() throws Exception {
        IMClient im = IMClient.getInstance();
        im.connect(42, "im-token");
        // the IM server turns read receipts on for the user in all three kinds of chat
        im.putOppositeConfig(OppositeConfig.IM_KEY_PREFIX + 42, "{isopen:1, ttl:604800000}");
        im.putOppositeConfig(OppositeConfig.GROUP_KEY_PREFIX + 42, "{isopen:1, ttl:604800000}");
        im.putOppositeConfig(OppositeConfig.PUB_KEY_PREFIX + 42, "{isopen:1, ttl:604800000}");
        // All three report support only after the configs above. The second test shows support
        // stays off without a config for the connected uid.
        assertEquals(true, call("dxsdk.isSupportPersonOpposite", "{}").getBoolean("isSupport"));
        assertEquals(true, call("dxsdk.isSupportGroupOpposite", "{}").getBoolean("isSupport"));
        assertEquals(true, call("dxsdk.isSupportPubOpposite", "{}").getBoolean("isSupport"));
        // Only the person and group receipt events are registered, and the wait below expects only
        // those two names.
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.personOpposite'}");
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.groupOpposite'}");

        // peer 7, group 900 (members 11, 12, 13) and pub 300 write; the page answers in each chat
        im.receive(Arrays.asList(message("p-1", 7, 1, 7), message("p-2", 7, 1, 7), message("g-1", 900, 2, 11),
                message("g-2", 900, 2, 12), message("g-3", 900, 2, 13), message("b-1", 300, 3, 300)), false);
        // These are the page's own three messages, one per chat. Their uuids are the ones others
        // read and the queries ask about.
        String person = send(7, "user");
        String group = send(900, "group");
        String pub = send(300, "pub");

        // the user reads: only messages of others in that chat take a receipt
        assertEquals("[\"p-1\"]", call("dxsdk.sendPersonOpposite", "{chatId:7, uuids:['p-1', '" + person + "', 'g-1']}")
                .getJSONArray("uuids").toString());
        // Group and pub receipts pass the same filter, since g-1 and b-1 are messages of others in
        // their own chat.
        assertEquals("[\"g-1\"]", call("dxsdk.sendGroupOpposite", "{chatId:900, uuids:['g-1']}").getJSONArray("uuids").toString());
        assertEquals("[\"b-1\"]", call("dxsdk.sendPubOpposite", "{chatId:300, uuids:['b-1']}").getJSONArray("uuids").toString());

        // others read the user's messages: the server's receipts reach the page as events of the chat's kind
        im.receiveOpposite(new SessionId(7, (short) 1), 7, Arrays.asList(person));
        // Two members read the user's group message, and member 13 also reports g-2, a message
        // from member 12, which the page is still told about.
        im.receiveOpposite(new SessionId(900, (short) 2), 11, Arrays.asList(group));
        im.receiveOpposite(new SessionId(900, (short) 2), 13, Arrays.asList(group, "g-2"));
        // A TreeSet sorts the entries and collapses repeats. events() is rescanned in full on each
        // pass, and the two group receipts for one uuid yield one entry, so three entries is
        // exactly the stop condition.
        java.util.Set<String> heard = new java.util.TreeSet<>();
        long deadline = System.currentTimeMillis() + 10_000;
        // The loop does not idle the main looper; it sleeps 20 ms between scans and gives up after
        // 10 s. The assertion below then reports what was heard.
        while (heard.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            for (JSONObject event : page.events()) {
                JSONObject data = event.optJSONObject("data");
                // Events whose name does not end in Opposite contribute an empty array and so add
                // nothing.
                JSONArray uuids = event.getString("name").endsWith("Opposite") ? data.getJSONArray("uuids") : new JSONArray();
                for (int i = 0; i < uuids.length(); i++) {
                    heard.add(event.getString("name") + " " + data.getLong("chatId") + " " + uuids.getString(i));
                }
            }
        }
        // Sorted order puts dxsdk.groupOpposite before dxsdk.personOpposite.
        assertEquals("[dxsdk.groupOpposite 900 " + group + ", dxsdk.groupOpposite 900 g-2, "
                + "dxsdk.personOpposite 7 " + person + "]", heard.toString());

        // p-1 is read because the page sent its receipt, and p-2 was never acknowledged. The
        // user's own message is read because peer 7's receipt arrived.
        assertEquals("[p-1 true, p-2 false, " + person + " true]", opposites(call("dxsdk.queryPersonOpposite",
                "{chatId:7, uuids:['p-1', 'p-2', '" + person + "']}"), "isRead"));
        // Counts leave out the sender and include user 42. g-1 from 11 was read by 42 only,
        // leaving 12 and 13. g-2 from 12 was read by 13 only, leaving 11 and 42. The user's
        // message was read by 11 and 13, leaving 12.
        assertEquals("[g-1 1 2 [42] [12,13], g-2 1 2 [13] [11,42], " + group + " 2 1 [11,13] [12]]", opposites(call(
                "dxsdk.queryGroupOpposite", "{chatId:900, uuids:['g-1', 'g-2', '" + group + "']}"),
                "readCount", "unreadCount", "readUids", "unreadUids"));
        // b-1 is read through the page's receipt, while the user's pub message has no receipt.
        assertEquals("[b-1 true, " + pub + " false]", opposites(call("dxsdk.queryPubOpposite",
                "{chatId:300, uuids:['b-1', '" + pub + "']}"), "isRead"));
    }

    @Test
    public void readReceiptsAreOffUntilTheServerTurnsThemOnForTheUserAndNeedTheirMessages() throws Exception {
        IMClient im = IMClient.getInstance();
        im.connect(43, "im-token");
        im.receive(Arrays.asList(message("q-1", 8, 1, 8)), false);
        // With no config for uid 43, support is off and sending a receipt answers CODE_10001.
        assertEquals(false, call("dxsdk.isSupportPersonOpposite", "{}").getBoolean("isSupport"));
        assertEquals(DxsdkConstants.ErrorCode.CODE_10001,
                call("dxsdk.sendPersonOpposite", "{chatId:8, uuids:['q-1']}").getInt("errorCode"));
        // another user's config does not turn them on
        im.putOppositeConfig(OppositeConfig.IM_KEY_PREFIX + 44, "{isopen:1}");
        assertEquals(false, call("dxsdk.isSupportPersonOpposite", "{}").getBoolean("isSupport"));

        // Once uid 43's own config is open, a query missing uuids answers CODE_10000, and a full
        // query finds q-1 not yet read.
        im.putOppositeConfig(OppositeConfig.IM_KEY_PREFIX + 43, "{isopen:1}");
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.queryPersonOpposite", "{chatId:8}").getInt("errorCode"));
        assertEquals("[q-1 false]", opposites(call("dxsdk.queryPersonOpposite", "{chatId:8, uuids:['q-1']}"), "isRead"));
    }
}
