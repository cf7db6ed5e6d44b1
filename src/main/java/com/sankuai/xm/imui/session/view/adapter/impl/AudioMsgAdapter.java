package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.im.message.bean.AudioMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;

/**
 * Voice bubbles: the animation while a voice message plays, and its still frame when it can be played (0: none).
 */
public class AudioMsgAdapter extends BaseMsgAdapter implements IExtraAdapter {
    public int getPlayingAnimationResource(UIMessage<AudioMessage> message) {
        return 0;
    }

    public int getPlayableAnimationResource(UIMessage<AudioMessage> message) {
        return 0;
    }
}
