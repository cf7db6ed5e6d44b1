package com.sankuai.xm.im.utils;

import com.sankuai.xm.base.proto.send.AdvancedSendProto;
import com.sankuai.xm.base.proto.send.BasicSendProto;
import com.sankuai.xm.base.proto.send.ExtendedSendProto;
import com.sankuai.xm.base.proto.send.P2PSendProto;
import com.sankuai.xm.base.proto.send.SendProto;
import com.sankuai.xm.im.message.bean.Message2;

import java.nio.charset.StandardCharsets;

/**
 * Converts messages to their send protos and back: a person chat (category 1) goes as P2P, a group (2) as
 * basic, a public account (3) as advanced, any other kind as extended; the content is the proto's body.
 */
public class MessageUtils {

    public static SendProto imMessageToSendProto(Message2 message) {
        SendProto proto;
        switch (message.getCategory()) {
            case 1:
                proto = new P2PSendProto();
                break;
            case 2:
                proto = new BasicSendProto();
                break;
            case 3:
                proto = new AdvancedSendProto();
                break;
            default:
                proto = new ExtendedSendProto();
                break;
        }
        proto.uuid = message.getMsgUuid();
        proto.fromUid = message.fromUid;
        proto.toId = message.chatId;
        proto.category = message.getCategory();
        proto.msgType = message.msgType;
        proto.sts = message.getSts();
        proto.cts = message.getCts();
        proto.seqId = message.getMsgSeqid();
        proto.setBody(message.content == null ? null : message.content.getBytes(StandardCharsets.UTF_8));
        return proto;
    }

    public static Message2 protoToIMMessage(SendProto proto) {
        Message2 message = new Message2();
        message.msgId = proto.msgId;
        message.uuid = proto.uuid;
        message.fromUid = proto.fromUid;
        message.chatId = proto.toId;
        message.category = proto.category;
        message.msgType = proto.msgType;
        message.sts = proto.sts;
        message.cts = proto.cts;
        message.msgSeqid = proto.seqId;
        message.content = proto.getBody() == null ? null : new String(proto.getBody(), StandardCharsets.UTF_8);
        return message;
    }

    /**
     * The chat type a push or chat URL names for a message's category: the category itself, a public-account chat (3)
     * too whatever its pub category, so that pushChatTypeToCategory reads it back.
     */
    public static int categoryToPushChatType(int category, int pubCategory) {
        return category;
    }

    /** The category of a chat type as categoryToPushChatType writes it; a person chat (1) when it names none. */
    public static int pushChatTypeToCategory(String chatType) {
        try {
            return Integer.parseInt(chatType);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
