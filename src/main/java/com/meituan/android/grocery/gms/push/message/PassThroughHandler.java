/*
 * Turns a pass-through push payload, a JSON string, into a local notification whose tap opens an
 * in-app deep link. It reads the fields, builds a view intent limited to this package, wraps it in
 * a PendingIntent and hands everything to NotificationHandler. Any parse or posting failure is
 * logged and the message is dropped.
 */
package com.meituan.android.grocery.gms.push.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.grocery.logistics.base.log.AppLogger;

import org.json.JSONObject;

public class PassThroughHandler {
    private static final String passThroughTag = "PassThrough";

    public static void handlePassThroughMessage(Context context, String message) {
        try {
            JSONObject mainMessage = new JSONObject(message);
            String url = mainMessage.optString("url", PushManager.options().getNotificationUrl());
            // A non-zero channel becomes the notification id. If it is missing or zero, the hash
            // of the required pushmsgid is used, so the same message id always maps to the same
            // notification.
            int id = mainMessage.optInt("channel");
            if (id == 0) {
                id = mainMessage.getString("pushmsgid").hashCode();
            }
            if (TextUtils.isEmpty(url) || !url.startsWith("grocerygms://www.gms.com")) {
                url = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=xms-landing&mrn_component=landing";
            }
            // sound and content are required: getInt and getString throw when they are missing,
            // which ends in the catch below.
            int silentMode = mainMessage.getInt("sound");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setPackage(context.getPackageName());
            // Starting an activity from a context that is not an Activity requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppLogger.info(passThroughTag, "📢 Will open new page from notification ,url = " + url);
            // Because id is the request code, with FLAG_UPDATE_CURRENT a repeated id reuses the
            // same PendingIntent and picks up the new url.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String title = mainMessage.optString("title", PushManager.options().getAppName());
            String pushMessage = mainMessage.getString("content");
            NotificationHandler.INSTANCE.showNotification(id, silentMode, title, pushMessage, pendingIntent);
        } catch (Exception ex) {
            AppLogger.error(passThroughTag, "handle push message fail! ", ex);
        }
    }
}
