package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of public-account multi-link messages.
 */
public interface IPubMultiLinkMsgAdapter extends IMultiLinkMsgAdapter {
}
