// Stand-in for the IM SDK (outside code): a message this device sends.
package com.sankuai.xm.im.message.bean;

public class OutboundMessage extends Message2 {
}
