/*
 * Declares nothing beyond what BaseMsgAdapter already provides.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.ILinkMsgAdapter;

public class  LinkMsgAdapter extends BaseMsgAdapter implements ILinkMsgAdapter {
}
