/*
 * Adds no members to BaseMsgAdapter's init, release and getContext.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IPubLinkMsgAdapter;

public class  PubLinkMsgAdapter extends BaseMsgAdapter implements IPubLinkMsgAdapter {
}
