/*
 * Styles message bubbles: a fixed default avatar, a background drawable chosen by the message's
 * view type and side, status gravity 2 for every message, and a custom text color for view types 0
 * and 1.
 */
package com.meituan.android.grocery.gms.im.page.session.bubble;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.MsgViewType;
import com.sankuai.xm.imui.session.view.adapter.impl.CommonAdapter;

public class IMCommonAdapter extends CommonAdapter {

    @Override
    public int getDefaultAvatarDrawableResource(UIMessage message) {
        return R.drawable.bubble_default_avatar;
    }

    @Override
    public int getBackgroundResource(UIMessage msg) {
        // 0 stands for no background resource; the listed types 2, 3, 10 and 22 return it for any
        // side.
        int bgRes = 0;
        int viewType = MsgViewType.of(msg.getMessage());
        switch (viewType) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
                // These types take a bubble on the side given by getSide(): 1 means left, anything else
                // means right.
                bgRes = msg.getSide() == 1 ? R.drawable.bg_session_bubble_left : R.drawable.bg_session_bubble_right;
                break;
            case 2:
            case 3:
            case 10:
            case 22:
                bgRes = 0;
                break;
            // Types 11, 13, 20 and 21 ignore the side and each get one fixed background.
            case 11:
                bgRes = R.drawable.xm_sdk_chat_event_msg_bg;
                break;
            case 13:
            case 20:
            case 21:
                bgRes = R.drawable.xm_sdk_selector_chat_link_bg_pub;
                break;
            default:
                // Unlisted types only get a bubble when getSide() is 1 or 2. Any other getSide() value leaves
                // no background.
                bgRes = msg.getSide() == 1 ? R.drawable.bg_session_bubble_left : msg.getSide() == 2 ? R.drawable.bg_session_bubble_right : 0;
                break;
        }
        return bgRes;
    }

    @Override
    public int getStatusGravity(UIMessage msgItem) {
        // Returned for every message regardless of its type or side.
        return 2;
    }

    @Override
    public int getTextColor(UIMessage msg) {
        int msgType = MsgViewType.of(msg.getMessage());
        switch (msgType) {
            case 0:
            case 1:
                // Types 0 and 1 take im_text_color from the adapter's context resources; all other
                // types keep the base class color.
                return getContext().getResources().getColor(R.color.im_text_color);
            default:
                return super.getTextColor(msg);
        }
    }
}
