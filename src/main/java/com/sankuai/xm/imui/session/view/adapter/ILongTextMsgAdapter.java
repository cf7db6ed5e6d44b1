package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of long text messages.
 */
public interface ILongTextMsgAdapter extends IMsgAdapter {
}
