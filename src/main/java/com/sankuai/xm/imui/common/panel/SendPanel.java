/*
 * Stacks two parts vertically at the bottom of the chat page: a frame that holds at most one
 * option view, and below it the send bar the adapter builds. setAdapter walks the bar's view tree,
 * registers each Plugin it finds and hands it this panel. Through the panel, plugins find the
 * editor, pass their events to the adapter and give text to the send listener. Until setAdapter
 * runs, plugin events count as unhandled and no plugins are known.
 */
package com.sankuai.xm.imui.common.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.common.panel.plugin.EditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom of the chat page: an area for a plugin's panel (the extra plugins) over the send bar that the adapter
 * makes. It knows the bar's plugins, hands their events to the adapter and the text to send to its listener.
 */
public class SendPanel extends LinearLayout {
    public interface OnSendListener {
        void onSendText(String text);
    }

    /**
     * Plugins in the order the tree walk found them, with no duplicates. getEditorPlugin returns
     * the first editor in this list, or null when the bar has none.
     */
    private final List<Plugin> plugins = new ArrayList<>();
    private final FrameLayout optionArea;
    private ISendPanelAdapter adapter;
    private OnSendListener sendListener;

    public SendPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        optionArea = new FrameLayout(context);
        // Added first, so the option area sits above the bar that setAdapter adds later.
        addView(optionArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ISendPanelAdapter adapter) {
        this.adapter = adapter;
        View bar = adapter.createView(getContext(), this);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        collectPlugins(bar);
    }

    private void collectPlugins(View view) {
        // A Plugin is itself a ViewGroup, so checking it first ends the walk there: views inside a
        // plugin are never searched.
        if (view instanceof Plugin) {
            addPlugin((Plugin) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPlugins(group.getChildAt(i));
            }
        }
    }

    public void addPlugin(Plugin plugin) {
        // Adding the same plugin twice keeps one entry but still sets its panel.
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
        plugin.setSendPanel(this);
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public EditorPlugin getEditorPlugin() {
        for (Plugin plugin : plugins) {
            if (plugin instanceof EditorPlugin) {
                return (EditorPlugin) plugin;
            }
        }
        return null;
    }

    public boolean onPluginEvent(Plugin plugin, int type, Object data) {
        // With no adapter set, every event is reported as unhandled.
        return adapter != null && adapter.onPluginEvent(plugin, type, data);
    }

    public void showOptionView(View view) {
        // Clearing first means only the newest option view is shown.
        optionArea.removeAllViews();
        optionArea.addView(view);
    }

    public void hideOptionView() {
        optionArea.removeAllViews();
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public void sendText(String text) {
        if (sendListener != null) {
            sendListener.onSendText(text);
        }
    }
}
