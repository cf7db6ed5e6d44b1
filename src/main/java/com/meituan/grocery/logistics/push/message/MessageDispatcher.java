/*
 * Holds the single push message handler found by ServiceLoader and forwards messages, notification
 * clicks and badge queries to it. Until loadMessageReceiver succeeds, the forwarded calls do
 * nothing and the badge count is -1.
 */
package com.meituan.grocery.logistics.push.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.push.PushMessageReceiverInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class MessageDispatcher {

    private static final String LOG_TAG = "MessageDispatcher";

    /**
     * Static and shared across the process; it stays null until a load finds a service.
     */
    private static PushMessageReceiverInterface receiver;

    public static void loadMessageReceiver() {
        List<PushMessageReceiverInterface> pushMessageReceiverInterfaces = ServiceLoader.getServices(PushMessageReceiverInterface.class, "push-message-receiver");
        if (pushMessageReceiverInterfaces != null && !pushMessageReceiverInterfaces.isEmpty()) {
            // When several implementations are registered, only the first is used. A later
            // successful load replaces the receiver.
            receiver = pushMessageReceiverInterfaces.get(0);
        } else {
            AppLogger.info(LOG_TAG, "load logistics call factory failed");
        }
    }

    /**
     * Messages that arrive before a receiver is loaded are dropped.
     */
    static void dispatchMessage(Context context, String message) {

        if (receiver != null) {
            receiver.onMessageReceived(context, message);
        }
    }

    static void dispatchIntent(Activity activity, Intent intent) {

        if (receiver != null) {
            receiver.onNotificationClicked(activity, intent);
        }
    }

    public static int getBadgeNumber() {
        if (receiver != null) {
            return receiver.getBadgeCount();
        } else {
            // -1 means no receiver is loaded.
            return -1;
        }
    }

}
