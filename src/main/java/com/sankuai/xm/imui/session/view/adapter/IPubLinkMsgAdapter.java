package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of public-account link messages.
 */
public interface IPubLinkMsgAdapter extends IMsgAdapter {
}
