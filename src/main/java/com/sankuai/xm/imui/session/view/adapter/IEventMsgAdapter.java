package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of event (system line) messages.
 */
public interface IEventMsgAdapter extends IMsgAdapter {
}
