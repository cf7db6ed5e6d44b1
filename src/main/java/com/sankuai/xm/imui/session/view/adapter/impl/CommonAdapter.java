package com.sankuai.xm.imui.session.view.adapter.impl;

import android.graphics.Color;
import android.view.Gravity;

import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;

/**
 * The default look: no avatar placeholder or background, the status at the bubble's end, black text.
 */
public class CommonAdapter extends BaseMsgAdapter implements ICommonAdapter {
    @Override
    public int getDefaultAvatarDrawableResource(UIMessage message) {
        return 0;
    }

    @Override
    public int getBackgroundResource(UIMessage message) {
        return 0;
    }

    @Override
    public int getStatusGravity(UIMessage message) {
        return Gravity.END;
    }

    @Override
    public int getTextColor(UIMessage message) {
        return Color.BLACK;
    }
}
