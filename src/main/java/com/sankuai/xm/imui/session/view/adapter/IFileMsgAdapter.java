package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of file messages.
 */
public interface IFileMsgAdapter extends IMsgAdapter {
}
