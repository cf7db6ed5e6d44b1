/*
 * Adds no members; all behaviour here comes from BaseMsgAdapter.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IEventMsgAdapter;

public class  EventMsgAdapter extends BaseMsgAdapter implements IEventMsgAdapter {
}
