/*
 * Toggles a row of media plugins above the send bar. The first tap builds the row from
 * getPlugins(), shows it through the send panel and raises EVENT_OPEN with the row. The next tap
 * hides it and raises EVENT_CLOSE. The plugin list is built once, and its instances are reused
 * every time the row is opened.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" button: a tap opens the panel of extra plugins (photo, camera, video) above the send bar, the next
 * closes it.
 */
public class ExtraPlugin extends Plugin {
    private List<Plugin> plugins;
    private View optionView;

    public ExtraPlugin(Context context) {
        super(context);
    }

    public ExtraPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The plugins the panel offers. */
    public List<Plugin> getPlugins() {
        // Built on first use; after that, the same three instances are returned every time.
        if (plugins == null) {
            plugins = new ArrayList<>();
            plugins.add(new PhotoPlugin(getContext()));
            plugins.add(new CameraPlugin(getContext()));
            plugins.add(new VideoPlugin(getContext()));
        }
        return plugins;
    }

    /** One plugin's cell in the panel. */
    protected View createPluginItemView(LayoutInflater inflater, ViewGroup parent, Plugin plugin) {
        return plugin;
    }

    /** The panel: the plugins' cells in a row. */
    protected View createOptionView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        for (Plugin plugin : getPlugins()) {
            View item = createPluginItemView(inflater, row, plugin);
            // A view can have only one parent, and the row from the last opening still holds these
            // plugins after it was hidden, so each plugin is detached before it is added again.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            row.addView(item);
        }
        return row;
    }

    public boolean isOptionViewShown() {
        // isShown also needs every ancestor to be visible and attached, so this can be false while
        // optionView is set.
        return optionView != null && optionView.isShown();
    }

    @Override
    public void onClick() {
        if (getSendPanel() == null) {
            return;
        }
        // Whether the row is open is judged by whether it is still attached. If something else
        // cleared the panel's area, the next tap opens a new row instead of closing.
        if (optionView != null && optionView.getParent() != null) {
            getSendPanel().hideOptionView();
            optionView = null;
            notifyEvent(EVENT_CLOSE, null);
        } else {
            optionView = createOptionView(LayoutInflater.from(getContext()), getSendPanel());
            getSendPanel().showOptionView(optionView);
            notifyEvent(EVENT_OPEN, optionView);
        }
    }
}
