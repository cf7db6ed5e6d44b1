// Stand-in for the IM SDK (outside code): a voice message (type 3).
package com.sankuai.xm.im.message.bean;

public class AudioMessage extends Message2 {
    public AudioMessage() {
        msgType = 3;
    }
}
