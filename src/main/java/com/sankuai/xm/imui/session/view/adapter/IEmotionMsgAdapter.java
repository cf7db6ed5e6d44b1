package com.sankuai.xm.imui.session.view.adapter;

/**
 * The bubble adapter of emotion (sticker) messages.
 */
public interface IEmotionMsgAdapter extends IMsgAdapter {
}
