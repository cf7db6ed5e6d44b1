/*
 * Picks the voice-message drawables for audio bubbles, choosing the left or right variant from the
 * message's side.
 */
package com.meituan.android.grocery.gms.im.page.session.bubble;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.im.message.bean.AudioMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.impl.AudioMsgAdapter;

public class IMAudioAdapter extends AudioMsgAdapter {

    /**
     * When getSide() returns 1 the left animation is used. Any other value gets the right one.
     */
    @Override
    public int getPlayingAnimationResource(UIMessage<AudioMessage> msg) {
        return msg.getSide() == 1
                ? R.drawable.im_chat_voice_anim_left : R.drawable.im_chat_voice_anim_right;
    }

    @Override
    public int getPlayableAnimationResource(UIMessage<AudioMessage> msg) {
        // Same side rule as the playing animation: side 1 gets the left still frame, and every
        // other side gets the right one.
        return msg.getSide() == 1
                ? R.drawable.im_voice_playing_left_f3 : R.drawable.im_voice_playing_right_f3;
    }
}
