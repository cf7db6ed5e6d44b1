package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sankuai.xm.imui.common.panel.SendPanel;

/**
 * One control of the chat page's send panel. It shows the view createView() makes (an icon by default), runs
 * onClick() when tapped and tells the send panel its events: the editor's text became empty (1) or filled (2), the
 * plugin opened (0x10000) or closed (0x20000) its mode.
 */
public abstract class Plugin extends FrameLayout {
    public static final int EVENT_TEXT_EMPTY = 1;
    public static final int EVENT_TEXT_FILLED = 2;
    public static final int EVENT_OPEN = 0x10000;
    public static final int EVENT_CLOSE = 0x20000;

    private SendPanel sendPanel;
    private ImageView icon;
    private int iconResource;

    public Plugin(Context context) {
        this(context, null);
    }

    public Plugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Plugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = createView(LayoutInflater.from(context), this);
        if (view != null) {
            addView(view);
        }
        setOnClickListener(v -> onClick());
    }

    /** The plugin's own view; an icon unless a subclass makes another. */
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        icon = new ImageView(getContext());
        return icon;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
        if (icon != null) {
            icon.setImageResource(iconResource);
        }
    }

    public int getIconResource() {
        return iconResource;
    }

    public SendPanel getSendPanel() {
        return sendPanel;
    }

    public void setSendPanel(SendPanel sendPanel) {
        this.sendPanel = sendPanel;
    }

    /** The user tapped the plugin. */
    public void onClick() {
    }

    protected void notifyEvent(int type, Object data) {
        if (sendPanel != null) {
            sendPanel.onPluginEvent(this, type, data);
        }
    }
}
