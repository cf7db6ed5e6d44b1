// Stand-in for the IM SDK's data entity (outside code): keep-alive only keeps references to it.
package com.sankuai.xm.coredata.bean;

public class Entity {
}
