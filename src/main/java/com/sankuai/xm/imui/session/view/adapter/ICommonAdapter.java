package com.sankuai.xm.imui.session.view.adapter;

import com.sankuai.xm.imui.session.entity.UIMessage;

/**
 * The look every bubble shares: avatar placeholder, background, where the send status sits, text colour.
 */
public interface ICommonAdapter extends IMsgAdapter {
    int getDefaultAvatarDrawableResource(UIMessage message);

    int getBackgroundResource(UIMessage message);

    int getStatusGravity(UIMessage message);

    int getTextColor(UIMessage message);
}
