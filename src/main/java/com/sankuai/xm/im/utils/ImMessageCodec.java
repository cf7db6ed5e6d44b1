/*
 * Converts a Message2 to and from a Base64 text form of its send protocol packet. Encoding builds
 * a SendProto through MessageUtils, stamps the message id on it and marshals it; decoding reads
 * the packet header to choose which SendProto subclass to unmarshal, then turns that back into a
 * message through MessageUtils. Both directions log and swallow exceptions, answering "" or null
 * instead of throwing.
 */
package com.sankuai.xm.im.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.sankuai.xm.base.proto.send.AdvancedSendProto;
import com.sankuai.xm.base.proto.send.BasicSendProto;
import com.sankuai.xm.base.proto.send.ExtendedSendProto;
import com.sankuai.xm.base.proto.send.P2PSendProto;
import com.sankuai.xm.base.proto.send.SendProto;
import com.sankuai.xm.base.proto.send.TemperatureSendProto;
import com.sankuai.xm.im.message.bean.Message2;

import java.nio.ByteBuffer;

public class ImMessageCodec {
    public static String encodeToBase64(Message2 message) {
        try {
            // A null message yields an empty string rather than null, the same value returned on
            // every failure below, so callers test for emptiness.
            if (message == null) {
                return "";
            }

            SendProto proto = MessageUtils.imMessageToSendProto(message);

            // A missing proto or one with no body falls through to the empty-string result instead
            // of being marshalled.
            if (proto != null && proto.getBody() != null) {
                // The message's msg id is set on the proto just before marshalling, so the encoded
                // packet carries it.
                proto.setMsgId(message.getMsgId());
                // NO_WRAP keeps the output on one line, matching the flag decodeFromBase64 uses.
                return Base64.encodeToString(proto.marshall(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            ImLog.exception(e);
        }

        return "";
    }

    public static Message2 decodeFromBase64(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            // Malformed Base64 makes decode throw, which the catch below turns into a logged null.
            byte[] byteData = Base64.decode(data, Base64.NO_WRAP);
            if (byteData != null && byteData.length > 0) {
                // the uri sits between a leading int and a trailing short in the header
                ByteBuffer byteBuffer = ByteBuffer.wrap(byteData);
                // The header reads need at least 10 bytes (4 + 4 + 2); a shorter array throws
                // BufferUnderflowException and the method returns null.
                byteBuffer.getInt();
                int uri = byteBuffer.getInt();
                byteBuffer.getShort();

                Message2 imMessage = null;
                // The uri alone picks the proto class; each case unmarshals the whole byte array
                // from its start, so the header reads above serve only to choose the class.
                switch (uri) {
                    case 26279937:
                        TemperatureSendProto temperatureUP = new TemperatureSendProto();
                        temperatureUP.unmarshall(byteData);
                        imMessage = MessageUtils.protoToIMMessage(temperatureUP);
                        break;
                    case 26279939:
                        P2PSendProto p2pTextUP = new P2PSendProto();
                        p2pTextUP.unmarshall(byteData);
                        imMessage = MessageUtils.protoToIMMessage(p2pTextUP);
                        break;
                    case 26869761:
                        BasicSendProto basicUP = new BasicSendProto();
                        basicUP.unmarshall(byteData);
                        imMessage = MessageUtils.protoToIMMessage(basicUP);
                        break;
                    case 26869777:
                        AdvancedSendProto advanceUp = new AdvancedSendProto();
                        advanceUp.unmarshall(byteData);
                        imMessage = MessageUtils.protoToIMMessage(advanceUp);
                        break;
                    case 27197441:
                        ExtendedSendProto extendedUP = new ExtendedSendProto();
                        extendedUP.unmarshall(byteData);
                        imMessage = MessageUtils.protoToIMMessage(extendedUP);
                        break;
                    // An unrecognised uri is logged and leaves imMessage null, so the caller sees
                    // the same null as a decode failure.
                    default:
                        ImLog.error("decodeStringToIMMessage not support uri:%d", uri);
                        break;
                }

                return imMessage;
            } else {
                ImLog.error("decodeStringToIMMessage decode fail");
            }
        } catch (Exception e) {
            ImLog.exception(e);
        }

        return null;
    }
}
