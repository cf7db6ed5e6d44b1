// Stand-in for the common utils' widget provider contract (outside code): a business names its AppWidgetProvider
// class and builds the widget's views; the app registers implementations in its ServiceLoader table.
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.widget.RemoteViews;

public interface WidgetProvider {
    Class getProviderClass();

    RemoteViews createRemoteViews(Context context, String label, String remoteViewsInfo);
}
