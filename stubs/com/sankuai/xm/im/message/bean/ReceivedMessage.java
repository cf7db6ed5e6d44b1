// Stand-in for the IM SDK (outside code): a message that arrived from the IM server.
package com.sankuai.xm.im.message.bean;

public class ReceivedMessage extends Message2 {
}
