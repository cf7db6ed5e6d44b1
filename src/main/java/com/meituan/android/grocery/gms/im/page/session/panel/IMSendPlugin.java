/*
 * A send plugin that keeps the base behaviour but draws itself from the
 * im_send_panel_plugin_send_msg layout.
 */
package com.meituan.android.grocery.gms.im.page.session.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;

public class IMSendPlugin extends SendPlugin {
    public IMSendPlugin(Context context) {
        super(context);
    }

    public IMSendPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMSendPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller places the returned view.
        return inflater.inflate(R.layout.im_send_panel_plugin_send_msg, parent, false);
    }
}
