package com.sankuai.xm.imui.session.view.adapter;

/**
 * The adapter of one message type, beside the common one.
 */
public interface IExtraAdapter extends IMsgAdapter {
}
