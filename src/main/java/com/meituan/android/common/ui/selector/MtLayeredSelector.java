/*
 * A vertical layout holding an MtTabSelector and a PopupWindow that drops down below it. setData
 * passes the selector data to the tabs and keeps one content view per tab item.
 * showContent(position) puts the matching view into the popup, sizes the popup to this layout's
 * width and shows it under the tabs. The popup height is 400 raw pixels until setContentHeight
 * changes it.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 分层级选择器
 */
public class MtLayeredSelector extends LinearLayout {
    private MtTabSelector tabSelector;
    private PopupWindow popup;
    private List<View> contentViews;
    // 内容布局的高度
    private int popupHeight = 400;

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    public MtLayeredSelector(Context context) {
        this(context, null);
    }

    public MtLayeredSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtLayeredSelector(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtLayeredSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setupViews();
    }


    private void setupViews() {
        this.setOrientation(LinearLayout.VERTICAL);

        //popup初始化
        popup = new PopupWindow();
        // Raw pixels, not density-scaled.
        popup.setHeight(popupHeight);
        popup.setOutsideTouchable(true);

        //tabSelector
        tabSelector = new MtTabSelector(this.getContext());
        LayoutParams tabSelectorLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        this.addView(tabSelector, tabSelectorLayoutParams);
    }

    public void setContentHeight(int popupContentHeight) {
        popupHeight = popupContentHeight;
        // Applies to the next time the popup is shown.
        popup.setHeight(popupHeight);
    }

    public void setData(SelectorData data, List<View> extraLayouts) {
        // Each tab item needs exactly one content view. Input whose counts differ, or which is
        // null, is ignored, and the previous data stays.
        if (data == null || extraLayouts == null ||
                data.content == null || data.content.items == null || data.content.items.size() != extraLayouts.size()) {
            return;
        }
        tabSelector.setData(data);
        contentViews = extraLayouts;
    }

    public void showContent(int position) {
        if (contentViews == null || position < 0 || position >= contentViews.size()) {
            return;
        }
        // A null entry leaves the popup's previous content view in place, and the popup is still
        // shown.
        if (contentViews.get(position) != null) {
            // Uses the current measured width, which is 0 before the first layout pass.
            popup.setWidth(this.getWidth());
            popup.setContentView(contentViews.get(position));
        }
        if (tabSelector != null) {
            popup.showAsDropDown(tabSelector);
        }
    }
}
