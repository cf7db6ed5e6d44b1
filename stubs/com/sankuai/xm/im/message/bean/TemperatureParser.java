// Stand-in for the IM SDK (outside code): a temperature (transient) message as the SDK parses it.
package com.sankuai.xm.im.message.bean;

public class TemperatureParser extends MessageBase {
}
