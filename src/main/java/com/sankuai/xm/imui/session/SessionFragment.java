/*
 * Shows one session as a scrolling column of text bubbles over a send panel and keeps it up to
 * date. onCreateView builds the views, the panel and the adapters, registers for incoming messages
 * and loads the session's messages. onDestroyView removes the registration and releases the common
 * adapter. Sending text and receiving a message for this session both rebuild the whole list from
 * the IM client's messages. Subclasses swap the adapters, the panel or the title through the
 * create methods and useDefaultTitleBar.
 */
package com.sankuai.xm.imui.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.AudioMessage;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.imui.common.panel.SendPanel;
import com.sankuai.xm.imui.common.panel.adapter.DefaultSendPanelAdapter;
import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.AudioMsgAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.MsgViewAdapter;
import com.sankuai.xm.ui.chatbridge.ChatBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: the session's messages as bubbles (their look from the message view adapter) over the send panel.
 * Text typed and sent goes to the IM client in this session; messages that arrive for it are shown at once.
 * Subclasses change the adapters, the panel and whether a title bar shows.
 */
public class SessionFragment extends Fragment implements IMClient.MessageListener, SendPanel.OnSendListener {
    /**
     * Lets onReceived run reload on the main thread, whatever thread delivers the messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionId sessionId;
    private LinearLayout messageList;
    private SendPanel sendPanel;
    private IMsgViewAdapter msgViewAdapter;
    private ICommonAdapter commonAdapter;

    public void setSessionId(SessionId sessionId) {
        this.sessionId = sessionId;
    }

    public SessionId getSessionId() {
        return sessionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (useDefaultTitleBar()) {
            TextView title = new TextView(getContext());
            // The title is the chat id, or empty text when no session is set.
            title.setText(String.valueOf(sessionId == null ? "" : sessionId.getChatId()));
            root.addView(title);
        }
        ScrollView scroll = new ScrollView(getContext());
        messageList = new LinearLayout(getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        // Zero height with weight 1 gives the list all the height the title and panel leave.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        sendPanel = createSendPanel();
        root.addView(sendPanel);
        msgViewAdapter = createMsgViewAdapter();
        commonAdapter = msgViewAdapter.getCommonAdapter();
        // Set up before reload, because building bubbles reads text colours and backgrounds from
        // it.
        commonAdapter.init(getContext());
        // Registered together with the view and removed in onDestroyView.
        IMClient.getInstance().registerMessageListener((short) -1, this);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        IMClient.getInstance().unregisterMessageListener((short) -1, this);
        commonAdapter.release();
        super.onDestroyView();
    }

    public IMsgViewAdapter createMsgViewAdapter() {
        return new MsgViewAdapter();
    }

    public ISendPanelAdapter createSendPanelAdapter() {
        return new DefaultSendPanelAdapter();
    }

    public SendPanel createSendPanel() {
        SendPanel panel = new SendPanel(getContext());
        panel.setAdapter(createSendPanelAdapter());
        panel.setOnSendListener(this);
        return panel;
    }

    public boolean useDefaultTitleBar() {
        return true;
    }

    public SendPanel getSendPanel() {
        return sendPanel;
    }

    /** Shows the session's messages, oldest first: one bubble each. */
    public void onMessagesLoaded(List<UIMessage> data) {
        // Every call replaces all bubbles, so the list shows just the messages given.
        messageList.removeAllViews();
        for (UIMessage message : data) {
            messageList.addView(createBubble(message));
        }
    }

    @SuppressWarnings("unchecked")
    private View createBubble(UIMessage message) {
        TextView bubble = new TextView(getContext());
        // Wraps the message as a session's last message so that ChatBridge's session summary can
        // serve as the bubble text.
        SessionEntry entry = new SessionEntry();
        entry.lastMessage = message.getMessage();
        bubble.setText(ChatBridge.toUISession(entry).contentSummary);
        bubble.setTextColor(commonAdapter.getTextColor(message));
        int background = commonAdapter.getBackgroundResource(message);
        // 0 means no background resource, so the TextView keeps its own.
        if (background != 0) {
            bubble.setBackgroundResource(background);
        }
        IExtraAdapter extra = msgViewAdapter.getExtraAdapter(message.getMessage().msgType);
        // Audio messages get their play animation as a left drawable. The extra adapter is set up
        // and released around that single lookup, once per bubble.
        if (extra instanceof AudioMsgAdapter && message.getMessage() instanceof AudioMessage) {
            extra.init(getContext());
            bubble.setCompoundDrawablesWithIntrinsicBounds(((AudioMsgAdapter) extra).getPlayableAnimationResource(message), 0, 0, 0);
            extra.release();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-side messages align to the end of the column; all others align to the start.
        params.gravity = message.getSide() == UIMessage.SIDE_RIGHT ? Gravity.END : Gravity.START;
        bubble.setLayoutParams(params);
        return bubble;
    }

    private void reload() {
        List<UIMessage> data = new ArrayList<>();
        // With no session, the empty list clears any bubbles already shown.
        if (sessionId != null) {
            long myUid = IMClient.getInstance().getUid();
            for (Message2 message : IMClient.getInstance().getSessionMessages(sessionId)) {
                data.add(new UIMessage<>(message, myUid));
            }
        }
        onMessagesLoaded(data);
    }

    @Override
    public void onSendText(String text) {
        TextMessage message = new TextMessage(text);
        message.chatId = sessionId.getChatId();
        message.category = sessionId.getCategory();
        message.channel = sessionId.getChannel();
        IMClient.getInstance().sendMessage(message, false, null);
        // Rereads the client's messages right after sending, so the new message shows if the
        // client has stored it by then.
        reload();
    }

    @Override
    public void onReceived(List<Message2> msgList, boolean offline) {
        for (Message2 message : msgList) {
            // One matching message is enough: reload rereads every message of the session, so the
            // loop posts a single reload and returns.
            if (sessionId != null && sessionId.equals(SessionId.fromMessage(message))) {
                mainHandler.post(() -> {
                    // Skips the reload while the list view has not been built.
                    if (messageList != null) {
                        reload();
                    }
                });
                return;
            }
        }
    }
}
