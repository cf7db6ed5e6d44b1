/*
 * Static helpers for lists of messages, notices and sessions, and for mapping message table names
 * to numeric type codes. The singleton helpers wrap one element in a new mutable ArrayList. The
 * two sort methods order MessageBase lists in place by send timestamp or by sequence id with msg
 * id as tie-breaker, the removal helpers drop entries by msg uuid through the list's iterator, and
 * msgInfoTypeOf and msgInfoTableName translate between table names and codes in both directions.
 */
package com.sankuai.xm.im.utils;

import android.text.TextUtils;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.message.bean.MessageBase;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.TemperatureParser;
import com.sankuai.xm.im.notice.bean.NoticeMessage;
import com.sankuai.xm.im.session.entry.SessionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Helpers for message lists and message table names.
 */
public class ImMessageListUtils {

    /**
     * Returns a new mutable ArrayList holding just the given element, null included, so callers
     * may add to it later.
     */
    public static List<Message2> toSingletonMessageList(Message2 message) {
        List<Message2> öutList = new ArrayList<>();
        öutList.add(message);
        return öutList;
    }

    public static List<NoticeMessage> toSingletonNoticeList(NoticeMessage bean) {
        List<NoticeMessage> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    public static List<SessionEntry> toSingletonSessionEntryList(SessionEntry entity) {
        List<SessionEntry> list = new ArrayList<>();
        list.add(entity);
        return list;
    }


    public static List<TemperatureParser> toSingletonList(TemperatureParser tempMsg) {
        List<TemperatureParser> list = new ArrayList<>();
        list.add(tempMsg);
        return list;
    }

    /**
     * Collections.sort is stable, so elements the comparator calls equal (same timestamp and same
     * msg id) keep their input order.
     */
    public static void sortBySendTime(List<? extends MessageBase> list, final boolean leastRecentFirst) {
        Collections.sort(list, new Comparator<MessageBase>() {
            @Override
            public int compare(MessageBase messageBase1, MessageBase messageBase2) {
                return compareMessages(messageBase1, messageBase2);
            }

            private int compareMessages(MessageBase messageBase1, MessageBase messageBase2) {
                // A non-positive sts is overwritten with cts on the element itself, so sorting
                // writes into the messages and the substitute remains afterwards; e.g. sts 0 with
                // cts 500 compares, and stays, as 500.
                if (messageBase1.getSts() <= 0) {
                    messageBase1.setSts(messageBase1.getCts());
                }

                if (messageBase2.getSts() <= 0) {
                    messageBase2.setSts(messageBase2.getCts());
                }

                // With the flag true the larger timestamp sorts first and a tie puts the larger
                // msg id first: sts 200 precedes sts 100, and two messages at sts 100 with ids 7
                // and 3 come out 7 then 3.
                if (leastRecentFirst) {
                    if (messageBase1.getSts() < messageBase2.getSts()) {
                        return 1;
                    } else if (messageBase1.getSts() == messageBase2.getSts()) {
                        if (messageBase1.getMsgId() < messageBase2.getMsgId()) {
                            return 1;
                        } else if (messageBase1.getMsgId() == messageBase2.getMsgId()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    // With the flag false the order is ascending: smaller timestamp first, and on
                    // a tie the smaller msg id first.
                    if (messageBase2.getSts() < messageBase1.getSts()) {
                        return 1;
                    } else if (messageBase2.getSts() == messageBase1.getSts()) {
                        if (messageBase1.getMsgId() < messageBase2.getMsgId()) {
                            return -1;
                        } else if (messageBase1.getMsgId() == messageBase2.getMsgId()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                }
            }
        });
    }


    public static void sortBySeqId(List<? extends MessageBase> list, final boolean leastRecentFirst) {
        Collections.sort(list, new Comparator<MessageBase>() {
            @Override
            public int compare(MessageBase messageBase1, MessageBase messageBase2) {
                return compareBySeqId(messageBase1, messageBase2);
            }

            private int compareBySeqId(MessageBase messageBase1, MessageBase messageBase2) {
                // Same scheme as sortBySendTime but keyed on msgSeqid with no substitution: true
                // orders seq ids 9, 5, 2; false gives 2, 5, 9; equal seq ids fall back to msg id
                // in the matching direction.
                if (leastRecentFirst) {
                    if (messageBase1.getMsgSeqid() < messageBase2.getMsgSeqid()) {
                        return 1;
                    } else if (messageBase1.getMsgSeqid() == messageBase2.getMsgSeqid()) {
                        if (messageBase1.getMsgId() < messageBase2.getMsgId()) {
                            return 1;
                        } else if (messageBase1.getMsgId() == messageBase2.getMsgId()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    if (messageBase2.getMsgSeqid() < messageBase1.getMsgSeqid()) {
                        return 1;
                    } else if (messageBase2.getMsgSeqid() == messageBase1.getMsgSeqid()) {
                        if (messageBase1.getMsgId() < messageBase2.getMsgId()) {
                            return -1;
                        } else if (messageBase1.getMsgId() == messageBase2.getMsgId()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                }
            }
        });
    }

    /**
     * 去除msg_uuid相同的消息，只保留出现的第一条消息
     */
    public static void removeDuplicateMessages(List<? extends MessageBase> list) {
        // Lists that are empty or hold one element cannot contain duplicates, so they are left
        // untouched.
        if (CollectionUtils.isEmpty(list) || list.size() == 1) {
            return;
        }
        Set<String> uuidSet = new HashSet<>();
        Iterator<? extends MessageBase> iterator = list.iterator();
        while (iterator.hasNext()) {
            MessageBase msg = iterator.next();
            // Iteration runs front to back, so for uuids A, B, A the later A is dropped and A, B
            // remains; a null uuid is stored in the HashSet like any other, so only the first
            // null-uuid message survives.
            if (uuidSet.contains(msg.getMsgUuid())) {
                // The list must support Iterator.remove; an unmodifiable list throws
                // UnsupportedOperationException at the first duplicate.
                iterator.remove();
                continue;
            }
            uuidSet.add(msg.getMsgUuid());
        }
    }

    /**
     * 去除指定msgUuid的消息
     */
    public static void removeMessageByUuid(List<? extends MessageBase> list, String removedId) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Iterator<? extends MessageBase> it = list.iterator();
        while (it.hasNext()) {
            MessageBase temp = it.next();
            // TextUtils.equals treats two nulls as equal, so a null removedId removes the first
            // message whose uuid is null.
            if (android.text.TextUtils.equals(removedId, temp.getMsgUuid())) {
                it.remove();
                // Returning after the first match means later messages with the same uuid stay in
                // the list.
                return;
            }
        }
    }

    /**
     * 返回message msg的msgInfoType。
     *
     * @param table  被查询消息表所属的表名
     * @param isSend 该消息是否是本端发送方
     *               用于将大表名，转换为小表类型
     */
    public static int msgInfoTypeOf(String table, boolean isSend, boolean readOnly) {
        // Only pub_msg_info with readOnly depends on isSend; otherwise it is ignored. Example:
        // ("pub_msg_info", true, true) gives 10, the same with readOnly false gives 3, and
        // ("msg_info", any, true) gives 9; any other name, null included, gives 0.
        if (android.text.TextUtils.equals(table, "msg_info")) {
            return readOnly ? 9 : 1;
        } else if (android.text.TextUtils.equals(table, "grp_msg_info")) {
            return 2;
        } else if (android.text.TextUtils.equals(table, "pub_msg_info")) {
            if (readOnly) {
                return isSend ? 10 : 11;
            } else {
                return 3;
            }
        } else if (android.text.TextUtils.equals(table, "kf_msg_info")) {
            return 5;
        } else { return 0; }
    }

    /**
     * 返回message msg的所属表名。
     *
     * @param msgType 消息类型
     *                用于将小表名，转换为大表类型
     */
    public static String msgInfoTableName(int msgType) {
        // Inverse of msgInfoTypeOf: every non-zero code it produces maps back to its table, e.g.
        // 10 to pub_msg_info, while 0 and any other unlisted code give null.
        switch (msgType) {
            case 1:
            case 9:
                return "msg_info";

            case 2:
                return "grp_msg_info";

            case 3:
            case 10:
            case 11:
                return "pub_msg_info";

            case 5:
                return "kf_msg_info";

            default:
                return null;
        }
    }

    /**
     * Returns true when the string is empty or does not parse as a JSON object.
     */
    public static boolean isNotJson(String string) {
        // Only JSON objects count as JSON; a valid array such as [1] or a bare number still
        // returns true because the JSONObject constructor rejects it.
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            return false;
        } catch (Exception ex) {
            return true;
        }
    }
}
