/*
 * Serializable envelope of a push message: a result code and message, plus MessageData holding
 * identifiers, message type, send time and a free-form payload map.
 */
package com.meituan.grocery.logistics.pike.Models;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class PikeMsgData implements Serializable {

    public int code;
    public String message;
    public MessageData data;

    @Keep
    public static class MessageData implements Serializable{
        public String bid; // 服务标识
        public String target_id;
        public String cid;// 消息单聚合
        public int message_type;// 消息号
        public long send_time;// 发送时间
        public HashMap<String,Object> payload;// 消息体
    }
}
