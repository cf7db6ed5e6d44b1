/*
 * No members of its own; BaseMsgAdapter supplies the Context lifecycle.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.ILongTextMsgAdapter;

public class  LongTextMsgAdapter extends BaseMsgAdapter implements ILongTextMsgAdapter {
}
