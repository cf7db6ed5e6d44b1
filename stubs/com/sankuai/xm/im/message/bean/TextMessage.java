// Stand-in for the IM SDK (outside code): a text message (type 1) made from the text to send.
package com.sankuai.xm.im.message.bean;

public class TextMessage extends Message2 {
    public TextMessage(String text) {
        msgType = 1;
        content = text;
    }
}
