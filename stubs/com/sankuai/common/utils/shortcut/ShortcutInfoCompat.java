// Stand-in for the common utils' shortcut description (outside code): a launcher shortcut (id, labels, icon,
// intents) or a widget (provider class, views, label), built with its Builder.
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

/**
 * The Builder fills one instance it creates once, so build() returns that same object every time,
 * and setter calls made after build() still change it. toShortcutInfo passes on only the id, the
 * labels, the disabled message, the icon and the single intent. longLived, the intents array,
 * clickIntent and the widget fields never reach a ShortcutInfo.
 */
public class ShortcutInfoCompat {
    String id;
    boolean longLived;
    CharSequence shortLabel;
    CharSequence longLabel;
    CharSequence disabledMessage;
    Intent[] intents;
    Intent intent;
    Intent clickIntent;
    Class widgetProviderClass;
    RemoteViews remoteViews;
    CharSequence widgetLabel;
    Icon icon;

    public String getId() {
        return id;
    }

    public Class getWidgetProviderClass() {
        return widgetProviderClass;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /** The platform shortcut; intents that are null are left out. */
    public ShortcutInfo toShortcutInfo(Context context) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(shortLabel);
        if (longLabel != null) {
            builder.setLongLabel(longLabel);
        }
        if (disabledMessage != null) {
            builder.setDisabledMessage(disabledMessage);
        }
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (intent != null) {
            builder.setIntent(intent);
        }
        return builder.build();
    }

    public static class Builder {
        private final ShortcutInfoCompat info = new ShortcutInfoCompat();

        public Builder setId(String id) {
            info.id = id;
            return this;
        }

        public Builder setLongLived(boolean longLived) {
            info.longLived = longLived;
            return this;
        }

        public Builder setShortLabel(CharSequence label) {
            info.shortLabel = label;
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            info.longLabel = label;
            return this;
        }

        public Builder setDisabledMessage(CharSequence message) {
            info.disabledMessage = message;
            return this;
        }

        public Builder setIntents(Intent[] intents) {
            info.intents = intents;
            return this;
        }

        public Builder setIntent(Intent intent) {
            info.intent = intent;
            return this;
        }

        public Builder setClickIntent(Intent intent) {
            info.clickIntent = intent;
            return this;
        }

        public Builder setWidgetProviderClass(Class providerClass) {
            info.widgetProviderClass = providerClass;
            return this;
        }

        public Builder setRemoteViews(RemoteViews remoteViews) {
            info.remoteViews = remoteViews;
            return this;
        }

        public Builder setWidgetLabel(CharSequence label) {
            info.widgetLabel = label;
            return this;
        }

        public Builder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        public ShortcutInfoCompat build() {
            return info;
        }
    }
}
