package com.sankuai.xm.imui.common.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sankuai.xm.imui.common.panel.plugin.EditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;

/**
 * The send bar from the layout getLayoutResource() names; with none, a text field and a send button in a row.
 */
public class DefaultSendPanelAdapter implements ISendPanelAdapter {

    @Override
    public View createView(Context context, ViewGroup parent) {
        int layout = getLayoutResource(context);
        if (layout != 0) {
            return LayoutInflater.from(context).inflate(layout, parent, false);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.addView(new EditorPlugin(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(new SendPlugin(context));
        return bar;
    }

    @Override
    public boolean onPluginEvent(Plugin plugin, int type, Object data) {
        return false;
    }

    /** The send bar's layout; 0 for the plain one. */
    protected int getLayoutResource(Context context) {
        return 0;
    }

    /** The text kept for the session from an earlier visit: none is kept, so it is empty. */
    protected String getDraft() {
        return "";
    }
}
