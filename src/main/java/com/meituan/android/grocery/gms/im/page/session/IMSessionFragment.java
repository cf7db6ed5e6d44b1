/*
 * Customizes the IM session screen: message bubbles get IMCommonAdapter, message type 1 gets
 * IMAudioAdapter for its extra part, the input area uses IMSendPanelAdapter over a send panel with
 * its own background, and the default title bar is turned off.
 */
package com.meituan.android.grocery.gms.im.page.session;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.im.page.session.bubble.IMAudioAdapter;
import com.meituan.android.grocery.gms.im.page.session.bubble.IMCommonAdapter;
import com.meituan.android.grocery.gms.im.page.session.panel.IMSendPanelAdapter;
import com.sankuai.xm.imui.common.panel.SendPanel;
import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.MsgViewAdapter;

import java.util.List;

/**
 * 会话窗口UI
 */
public class IMSessionFragment extends SessionFragment {
    private static final String TAG = "IMSessionFragment";

    @Override
    public IMsgViewAdapter createMsgViewAdapter() {
        // A fresh anonymous adapter is returned on each call, and each getCommonAdapter call also
        // makes a new IMCommonAdapter, so no adapter state is shared between calls.
        return new MsgViewAdapter() {
            @Override
            public ICommonAdapter getCommonAdapter() {
                return new IMCommonAdapter();
            }

            @Override
            public IExtraAdapter getExtraAdapter(int msgType) {
                if (msgType == 1) {
                    return new IMAudioAdapter();
                }
                // Every other message type falls back to the base adapter's choice.
                return super.getExtraAdapter(msgType);
            }
        };
    }

    @Override
    public void onMessagesLoaded(List<UIMessage> data) {
        super.onMessagesLoaded(data);
    }

    @Override
    public ISendPanelAdapter createSendPanelAdapter() {
        return new IMSendPanelAdapter();
    }

    @Override
    public SendPanel createSendPanel() {
        SendPanel sendPanel = super.createSendPanel();
        // The panel built by the base class is kept and only its background is replaced.
        sendPanel.setBackground(getResources().getDrawable(R.drawable.btn_scaner_bottom));
        return sendPanel;
    }

    @Override
    public boolean useDefaultTitleBar() {
        return false;
    }
}
