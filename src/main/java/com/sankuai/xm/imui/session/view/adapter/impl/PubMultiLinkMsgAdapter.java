/*
 * Declares no members, inheriting all behaviour from MultiLinkMsgAdapter.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IPubMultiLinkMsgAdapter;

public class  PubMultiLinkMsgAdapter extends MultiLinkMsgAdapter implements IPubMultiLinkMsgAdapter {
}
