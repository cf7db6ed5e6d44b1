/*
 * Declares no members, so it uses only BaseMsgAdapter's Context handling.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IEmotionMsgAdapter;

public class  EmotionMsgAdapter extends BaseMsgAdapter implements IEmotionMsgAdapter {
}
