package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of multi-link (several articles) messages.
 */
public interface IMultiLinkMsgAdapter extends IMsgAdapter {
}
