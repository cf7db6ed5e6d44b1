package com.sankuai.xm.imui.session.view.adapter;

/**
 * What the chat page asks for each bubble: the adapter every message uses, and one for a message type.
 */
public interface IMsgViewAdapter {
    ICommonAdapter getCommonAdapter();

    /** null: the message type has no adapter of its own. */
    IExtraAdapter getExtraAdapter(int msgType);
}
