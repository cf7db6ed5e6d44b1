/*
 * Declares push handling: a click callback given the Activity and Intent, a receive callback given
 * the raw payload string, and a badge-count getter. Alongside the service key it defines string
 * constants for the message id, url and badges keys.
 */
package com.meituan.grocery.logistics.jservice.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * PushMessage接收器
 * onNotificationClicked ：收到推送消息后点击通知
 * onMessageReceived：收到推送消息回调
 * getBadgeCount：获取角标数
 */
public interface PushMessageReceiverInterface {
   
   String PUSH_MESSAGE_RECEIVER = "push-message-receiver";

   String MESSAGE_ID_KEY = "message_id";
   String URL_KEY = "url";
   String BADGES_KEY = "badges";

   /**
    * 收到推送消息后点击通知
    */
   void onNotificationClicked(Activity context, Intent intent);

   /**
    * 收到推送消息回调
    */
   void onMessageReceived(Context context, String payload);

   /**
    * 获取角标数
    */
   int getBadgeCount();
   
}
