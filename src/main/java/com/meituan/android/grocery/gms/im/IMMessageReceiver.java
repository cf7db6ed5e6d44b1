/*
 * Turns incoming chat messages into local notifications. Only messages whose status is 7 are
 * shown. For each one, the chat title is looked up through IMUIManager and a content summary is
 * built with ChatBridge. A chat-page deep link carrying the chat id, app id 66, session type and
 * channel 1046 is then put in a DX_MESSAGE broadcast for this package, which the receiver
 * registered in IMManager listens for. The title, subtitle and sender name live in fields shared
 * with the lookup callbacks, and each message overwrites them.
 */
package com.meituan.android.grocery.gms.im;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.grocery.gms.push.message.NotificationHandler;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class IMMessageReceiver implements IMClient.MessageListener {

    private static final String TAG = "c";
    private Application application;
    private String chatTitle;
    private String fromName;
    private String chatSubtitle;

    /**
     * The application is used to build the broadcast intent and its PendingIntent.
     */
    public IMMessageReceiver(Application application) {
        this.application = application;
    }

    @Override
    public void onReceived(List<Message2> messages, boolean justUpdate) {
        AppLogger.info(TAG, "onReceived");
        // Null or empty batches are ignored; justUpdate is not checked here.
        if (messages == null || messages.isEmpty()) return;

        for (Message2 message : filterPendingMessages(messages)) {
            if (message == null) continue;
            showNotification(message);
        }
    }

    private List<Message2> filterPendingMessages(List<Message2> messages) {
        List<Message2> pendingMessages = new ArrayList<>();
        for (Message2 message : messages) {
            // Null entries and other statuses are filtered out before any lookup.
            if (message != null && message.getMsgStatus() == 7) {
                pendingMessages.add(message);
            }
        }
        return pendingMessages;
    }

    private void showNotification(Message2 message) {
        // Reset for each message so that a lookup returning nothing does not reuse the previous
        // chat's title.
        chatTitle = "";
        chatSubtitle = "";
        // The notification title is whatever chatTitle holds when the notification is built below;
        // if it is still empty, "联系人" is used.
        com.sankuai.xm.ui.IMUIManager.getInstance().queryUIInfo(message.getChannel(), message.getChatId(), message.getCategory(),
                new IMClient.Callback<com.sankuai.xm.ui.entity.UIInfo>() {
            @Override
            public void onResult(com.sankuai.xm.ui.entity.UIInfo chatItem) {
                if (chatItem != null) {
                    chatTitle = chatItem.name;
                    chatSubtitle = chatItem.subtitle;
                    AppLogger.info(TAG, chatTitle);
                }
            }
        });

        fromName = message.getFromName();
        // The sender name is looked up only when the message lacks one, using the category from
        // getNotificationType.
        if (TextUtils.isEmpty(fromName)) {
            int fromNameCategory = getNotificationType(message);
            com.sankuai.xm.ui.IMUIManager.getInstance().queryUIInfo(message.getChannel(), message.getFromUid(), fromNameCategory,
                    new IMClient.Callback<com.sankuai.xm.ui.entity.UIInfo>() {
                @Override
                public void onResult(com.sankuai.xm.ui.entity.UIInfo chatItem) {
                    if (chatItem != null) {
                        fromName = chatItem.name;
                    }
                }
            });
        }

        // A session entry holding just this message and its session id lets ChatBridge produce the
        // summary used as the notification text.
        com.sankuai.xm.im.session.entry.SessionEntry entry = new com.sankuai.xm.im.session.entry.SessionEntry();
        entry.lastMessage = message;
        entry.sessionId = SessionId.fromMessage(message);
        String contentSummary = com.sankuai.xm.ui.chatbridge.ChatBridge
                .toUISession(entry)
                .contentSummary;

        String pageUrl = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=gms-message&mrn_component=chat-page";
        // uid is the chat id; peerAppId and channelId repeat IMManager's APP_ID and CHANNEL_ID as
        // strings, and sessionType is derived from the category and public category.
        Uri uri = Uri.parse(pageUrl)
                .buildUpon()
                .appendQueryParameter("uid", message.getChatId() + "")
                .appendQueryParameter("peerAppId", "66")
                .appendQueryParameter("sessionType", MessageUtils.categoryToPushChatType(message.getCategory(),
                        message.getPubCategory()) + "")
                .appendQueryParameter("channelId", "1046")
                .build();
        AppLogger.info(TAG, uri.toString());

        Intent intent = new Intent();
        intent.setAction("android.push.action.DX_MESSAGE");
        // The explicit package keeps the broadcast inside this app, matching the not-exported
        // receiver.
        intent.setPackage(application.getPackageName());
        intent.putExtra("url", uri.toString());
        // The request code is always 0 and extras do not count in PendingIntent matching, so these
        // notifications share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its url with the
        // newest one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHandler.INSTANCE.showNotification(
                0, 1,
                TextUtils.isEmpty(chatTitle) ? "联系人" : chatTitle,
                contentSummary,
                pendingIntent);
    }

    /**
     * Category 3 maps to 3 and categories 4 and 5 map to 4. The result is 1 when the sender uid
     * equals the signed-in uid, and 1 for every other category.
     */
    private int getNotificationType(Message2 message) {
        int category = message.getCategory();
        int fromNameCategory = 1;
        switch(category) {
            case 3: {
                if(message.getFromUid() == IMClient.getInstance().getUid()){
                    fromNameCategory = 1;
                }
                else {
                    fromNameCategory = 3;
                }
                break;
            }
            case 4:
            case 5: {
                if(message.getFromUid() == IMClient.getInstance().getUid()){
                    fromNameCategory = 1;
                }
                else {
                    fromNameCategory = 4;
                }
                break;
            }
        }
        return fromNameCategory;
    }
}
