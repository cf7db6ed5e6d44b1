package com.sankuai.xm.imui.common.panel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.imui.common.panel.plugin.Plugin;

/**
 * Makes the send bar of the chat page and hears its plugins' events (Plugin.EVENT_*); true: the event is handled.
 */
public interface ISendPanelAdapter {
    View createView(Context context, ViewGroup parent);

    boolean onPluginEvent(Plugin plugin, int type, Object data);
}
