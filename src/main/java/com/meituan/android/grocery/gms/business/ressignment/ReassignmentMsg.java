/*
 * Serializable message model with a code, a message and a MessageData payload, which
 * ReassignmentDialogActivity carries in intent extras. @Keep keeps its members through code
 * shrinking.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ReassignmentMsg implements Serializable {

    public int code;

    public String message;

    public MessageData data;

    /**
     * 信息
     */
    @Keep
    public static class MessageData implements Serializable {
        public int messageType;
        public String alias;
        public String bid;
        public String cid;
        public String title;
        public String text;
        public String waybillCode;

        public String localBusinessId; // 本地业务id,用于通知调度器接收情况
        public String localExtra;
        /**
         * A non-empty hint shows the dialog's hint row and left-aligns the content.
         */
        public String hint;

        public long sendTime; // 调度器发送信息的时间
        public long operateTime; //调度器操作时间
        public String operateType; // 操作类型
        public String driverCode;

    }
}
