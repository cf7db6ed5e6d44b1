package com.meituan.android.grocery.gms.im.page.session.panel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sankuai.xm.imui.common.panel.plugin.view.OptionView;

/**
 * An OptionView whose viewPager grows to fit its content instead of keeping a fixed height.
 */
public abstract class IMExtraPluginOptionView extends OptionView {
    public IMExtraPluginOptionView(Context context) {
        this(context, null);
    }

    public IMExtraPluginOptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * All constructors end here, so the height override applies however the view is created.
     */
    public IMExtraPluginOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The cast requires viewPager's layout params to be RelativeLayout params or null. When they are
        // null, full-width params are made here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewPager.setLayoutParams(params);

    }
}
