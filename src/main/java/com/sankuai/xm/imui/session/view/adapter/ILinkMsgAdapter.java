package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of link messages.
 */
public interface ILinkMsgAdapter extends IMsgAdapter {
}
