package com.meituan.android.grocery.gms.im.page.session.bubble;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.imui.session.entity.b_2;
import com.sankuai.xm.imui.session.view.MsgViewType;
import com.sankuai.xm.imui.session.view.adapter.impl.CommonAdapter;

public class IMCommonAdapter extends CommonAdapter {

    @Override
    public int getDefaultAvatarDrawableResource(b_2 message) {
        return R.drawable.bubble_default_avatar;
    }

    /**
     * The background depends on the message's view type. Types 2, 3, 10 and 22 get no background
     * (0).
     */
    @Override
    public int getBackgroundResource(b_2 msg) {
        int bgRes = 0;
        int viewType = MsgViewType.a(msg.a());
        switch (viewType) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
                // These types take a bubble on the side given by h(): 1 means left, anything else
                // means right.
                bgRes = msg.h() == 1 ? R.drawable.bg_session_bubble_left : R.drawable.bg_session_bubble_right;
                break;
            case 2:
            case 3:
            case 10:
            case 22:
                bgRes = 0;
                break;
            case 11:
                bgRes = R.drawable.xm_sdk_chat_event_msg_bg;
                break;
            case 13:
            case 20:
            case 21:
                bgRes = R.drawable.xm_sdk_selector_chat_link_bg_pub;
                break;
            default:
                // Unlisted types only get a bubble when h() is 1 or 2. Any other h() value leaves
                // no background.
                bgRes = msg.h() == 1 ? R.drawable.bg_session_bubble_left : msg.h() == 2 ? R.drawable.bg_session_bubble_right : 0;
                break;
        }
        return bgRes;
    }

    /**
     * Every message gets gravity 2, whatever its type.
     */
    @Override
    public int getStatusGravity(b_2 msgItem) {
        return 2;
    }

    /**
     * Only view types 0 and 1 use im_text_color. All others keep the superclass colour.
     */
    @Override
    public int getTextColor(b_2 msg) {
        int msgType = MsgViewType.a(msg.a());
        switch (msgType) {
            case 0:
            case 1:
                return a().getResources().getColor(R.color.im_text_color);
            default:
                return super.getTextColor(msg);
        }
    }
}
