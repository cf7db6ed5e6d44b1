// Stand-in for the common utils' shortcut helper (outside code), on the platform's ShortcutManager and
// AppWidgetManager. Types: 1 a dynamic shortcut, 2 a pinned (desktop) shortcut, 3 a desktop widget. Operations:
// 1 add, 16 query, 17 update, 256 delete.
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each call goes straight to ShortcutManager or AppWidgetManager. In add and update, a refusal or
 * a RuntimeException becomes a ShortcutResult with CODE_FAILED, and update and delete give
 * CODE_NOT_FOUND when isShortcutExists is false. A pinned shortcut is deleted by disabling it, and
 * only enabled shortcuts count as existing, so a deleted pinned id then reads as absent. A widget
 * cannot be deleted here, and its update sets the given views on every instance of the provider
 * class.
 */
public class ShortcutUtils {
    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_PINNED = 2;
    public static final int TYPE_WIDGET = 3;
    public static final int OP_ADD = 1;
    public static final int CODE_FAILED = -1;
    public static final int CODE_NOT_FOUND = -2;

    private static ShortcutManager shortcuts(Context context) {
        return context.getSystemService(ShortcutManager.class);
    }

    public static boolean isSupported(Context context, int type, int operation) {
        if (type == TYPE_WIDGET) {
            return operation != OP_ADD || AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
        }
        ShortcutManager manager = shortcuts(context);
        if (manager == null) {
            return false;
        }
        return type != TYPE_PINNED || operation != OP_ADD || manager.isRequestPinShortcutSupported();
    }

    public static ShortcutResult addShortcut(Context context, ShortcutInfoCompat info, int type) {
        try {
            boolean done;
            if (type == TYPE_WIDGET) {
                done = info.widgetProviderClass != null && AppWidgetManager.getInstance(context)
                        .requestPinAppWidget(new ComponentName(context, info.widgetProviderClass), null, null);
            } else if (type == TYPE_PINNED) {
                done = shortcuts(context).requestPinShortcut(info.toShortcutInfo(context), null);
            } else {
                done = shortcuts(context).addDynamicShortcuts(Collections.singletonList(info.toShortcutInfo(context)));
            }
            return done ? new ShortcutResult(true, 0, "ok") : new ShortcutResult(false, CODE_FAILED, "refused");
        } catch (RuntimeException e) {
            return new ShortcutResult(false, CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }

    public static ShortcutResult updateShortcut(Context context, ShortcutInfoCompat info, int type) {
        if (!isShortcutExists(context, info, type)) {
            return new ShortcutResult(false, CODE_NOT_FOUND, "no shortcut " + info.id);
        }
        try {
            if (type == TYPE_WIDGET) {
                AppWidgetManager.getInstance(context)
                        .updateAppWidget(new ComponentName(context, info.widgetProviderClass), info.remoteViews);
                return new ShortcutResult(true, 0, "ok");
            }
            boolean done = shortcuts(context).updateShortcuts(Collections.singletonList(info.toShortcutInfo(context)));
            return done ? new ShortcutResult(true, 0, "ok") : new ShortcutResult(false, CODE_FAILED, "refused");
        } catch (RuntimeException e) {
            return new ShortcutResult(false, CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }

    public static ShortcutResult deleteShortcut(Context context, ShortcutInfoCompat info, int type) {
        if (type == TYPE_WIDGET) {
            return new ShortcutResult(false, CODE_FAILED, "a widget is removed by the user");
        }
        if (!isShortcutExists(context, info, type)) {
            return new ShortcutResult(false, CODE_NOT_FOUND, "no shortcut " + info.id);
        }
        List<String> ids = Collections.singletonList(info.id);
        if (type == TYPE_PINNED) {
            shortcuts(context).disableShortcuts(ids);
        } else {
            shortcuts(context).removeDynamicShortcuts(ids);
        }
        return new ShortcutResult(true, 0, "ok");
    }

    public static boolean isShortcutExists(Context context, ShortcutInfoCompat info, int type) {
        if (type == TYPE_WIDGET) {
            return info.widgetProviderClass != null && AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, info.widgetProviderClass)).length > 0;
        }
        ShortcutManager manager = shortcuts(context);
        List<ShortcutInfo> list = new ArrayList<>(type == TYPE_PINNED ? manager.getPinnedShortcuts()
                : manager.getDynamicShortcuts());
        for (ShortcutInfo shortcut : list) {
            if (shortcut.getId().equals(info.id) && shortcut.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
