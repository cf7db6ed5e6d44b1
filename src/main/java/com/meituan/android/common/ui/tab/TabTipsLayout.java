/*
 * Builds a horizontally scrolling row of tabs from a list of TabTipsModel. Each tab is either the
 * model's own custom view or a fixed-size TextView whose right-hand arrow reflects its selected
 * and extended flags. Styled attributes supply the text colors, text size and four arrow
 * drawables, with built-in fallbacks, and the constructor creates the inner LinearLayout that
 * holds the tabs. setTabTipsModelList rebuilds that container, attaches click callbacks and fires
 * expose callbacks during the build, and ends a non-empty row with a 16dp Space. setTabSelected,
 * setTabExtended, replaceTab and addCustomTab address tabs by container child position rather than
 * by looking up the model.
 */
package com.meituan.android.common.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TabTipsLayout extends HorizontalScrollView {
    /**
     * Static, so all instances share it, and each new instance overwrites it with its own display
     * density. dpToPx reads it.
     */
    private static float density;
    /**
     * These fallback colors apply when the styled attributes are missing, and they are parsed by
     * ColorUtils each time they are used.
     */
    private final static String DEFAULT_TEXT_COLOR = "#666666";
    private final static String SELECTED_TEXT_COLOR = "#06C1AE";
    private LinearLayout tabContainer;
    private Resources resources;
    /**
     * Kept by reference from setTabTipsModelList, so clearTabs empties the caller's list too.
     */
    private List<TabTipsModel> tabTipsModelList;
    /**
     * Holds the tab views in model order, without the trailing Space, so its indices match the
     * model list after a rebuild.
     */
    private List<View> tabViews;

    private String colorTextDefault;
    private String colorTextSelected;
    /**
     * The four arrow drawables are collapsed, extended, collapsed-selected and extended-selected.
     * Each is a single instance shared by every text tab.
     */
    private Drawable drawableExtend;
    private Drawable drawableExtendBack;
    private Drawable drawableExtendSelect;
    private Drawable drawableExtendSelectBack;
    /**
     * Stored in pixels and applied with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private TabClickListener tabClickListener;
    private ExposeListener exposeListener;

    public TabTipsLayout(Context context) {
        this(context, null);
    }

    public TabTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setExposeListener(ExposeListener exposeListener) {
        this.exposeListener = exposeListener;
    }

    public List<TabTipsModel> getTabTipsModelList() {
        return tabTipsModelList;
    }

    /**
     * Counts models, not container children. The children also include the trailing Space and any
     * views inserted by addCustomTab.
     */
    public int getTabCount() {
        return tabTipsModelList != null ? tabTipsModelList.size() : 0;
    }

    public List<View> getViewList() {
        return tabViews;
    }

    /**
     * Empties the row without a rebuild. This is the way to clear tabs, because
     * setTabTipsModelList ignores null or empty lists.
     */
    public void clearTabs() {
        if (tabTipsModelList != null) {
            tabTipsModelList.clear();
        }
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
        if (tabViews != null) {
            tabViews.clear();
        }
    }

    /**
     * A null or empty list is ignored and the current tabs stay. Any other list replaces the old
     * one and every tab view is recreated.
     */
    public void setTabTipsModelList(List<TabTipsModel> tabTipsModelList) {
        if (tabTipsModelList == null || tabTipsModelList.size() == 0) {
            return;
        }
        this.tabTipsModelList = tabTipsModelList;
        rebuildTabs();
    }

    /**
     * Only text tabs change; a non-TextView child at that position is skipped before the model
     * flag is written. An extended tab gets drawableExtendSelectBack if selected and
     * drawableExtendBack if not. A collapsed tab gets drawableExtendSelect or drawableExtend.
     */
    public void setTabExtended(TabTipsModel tab, int position, boolean extended) {
        if (tab == null || tabTipsModelList == null || tabContainer == null || position < 0 || position >= tabTipsModelList.size()) {
            return;
        }
        View tabView = tabContainer.getChildAt(position);
        if (tabView == null || !(tabView instanceof TextView)) {
            return;
        }

        tab.extended = extended;
        if (extended) {
            updateTabDrawable(tab, (TextView) tabView, tab.selected ? drawableExtendSelectBack : drawableExtendBack);
        } else {
            updateTabDrawable(tab, (TextView) tabView, tab.selected ? drawableExtendSelect : drawableExtend);
        }
    }

    /**
     * Resets text and color from the model and the selection. A selected tab gets
     * drawableExtendSelectBack if extended and drawableExtendSelect if not. A deselected tab
     * always gets drawableExtend, even when tab.extended is true. For a custom view, the model's
     * selected flag is not written.
     */
    public void setTabSelected(TabTipsModel tab, int position, boolean selected) {
        if (tab == null || tabTipsModelList == null || tabContainer == null || position < 0 || position >= tabTipsModelList.size()) {
            return;
        }
        View tabView = tabContainer.getChildAt(position);
        if (tabView == null) {
            return;
        }
        if (tabView instanceof TextView) {
            TextView tv = (TextView) tabView;
            tv.setText(tab.text);
            tab.selected = selected;
            tv.setTextColor(ColorUtils.parseColor(selected ? colorTextSelected : colorTextDefault, 0));
            tabView.setSelected(selected);
            if (selected) {
                updateTabDrawable(tab, tv, tab.extended ? drawableExtendSelectBack : drawableExtendSelect);
            } else {
                updateTabDrawable(tab, tv, drawableExtend);
            }
        }
    }

    /**
     * Position may equal the model count. After a rebuild with no inserted views, the child at
     * that index is the trailing Space. Unlike addCustomTab, this sets no margins or gravity on
     * the new view.
     */
    public void replaceTab(View tabView, int position) {
        if (tabView == null || tabContainer == null || tabTipsModelList == null || position < 0 || position > tabTipsModelList.size()) {
            return;
        }

        View originView = tabContainer.getChildAt(position);
        tabContainer.removeView(originView);
        tabContainer.addView(tabView, position);
    }


    /**
     * Inserts a view that has no model. From this position on, container indices and model indices
     * no longer line up, and tabViews and the model list stay unchanged.
     */
    public void addCustomTab(View tabView, int position) {
        if (tabView == null || tabContainer == null || tabTipsModelList == null || position < 0 || position > tabTipsModelList.size()) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, dpToPx(10), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabView.setLayoutParams(layoutParams);
        tabContainer.addView(tabView, position);
    }

    /**
     * Attribute values are read and the TypedArray is recycled before defaults are filled in.
     * Missing colors fall back to the constants, and missing drawables fall back to the
     * commonui_tab_tips resources. The text size falls back to the commonui_tab_tips_text_size
     * dimension, in pixels.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        resources = getResources();
        density = resources.getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.TabTipsLayout);

        colorTextDefault = a.getString(R.styleable.TabTipsLayout_colorTextDefault);
        colorTextSelected = a.getString(R.styleable.TabTipsLayout_colorTextSelected);
        drawableExtend = a.getDrawable(R.styleable.TabTipsLayout_drawableExtend);
        drawableExtendSelectBack = a.getDrawable(R.styleable.TabTipsLayout_drawableExtendSelectBack);
        drawableExtendSelect = a.getDrawable(R.styleable.TabTipsLayout_drawableExtendSelect);
        drawableExtendBack = a.getDrawable(R.styleable.TabTipsLayout_drawableExtendBack);
        textSize = a.getDimension(R.styleable.TabTipsLayout_android_textSize, resources.getDimension(R.dimen.commonui_tab_tips_text_size));

        a.recycle();

        colorTextDefault = colorTextDefault == null ? DEFAULT_TEXT_COLOR : colorTextDefault;
        colorTextSelected = colorTextSelected == null ? SELECTED_TEXT_COLOR : colorTextSelected;
        drawableExtend = drawableExtend == null ? ContextCompat.getDrawable(getContext(), R.drawable.commonui_tab_tips_extend) : drawableExtend;
        drawableExtendBack = drawableExtendBack == null ? ContextCompat.getDrawable(getContext(), R.drawable.commonui_tab_tips_extend_back) : drawableExtendBack;
        drawableExtendSelectBack = drawableExtendSelectBack == null ? ContextCompat.getDrawable(getContext(), R.drawable.commonui_tab_tips_select_extend_back) : drawableExtendSelectBack;
        drawableExtendSelect = drawableExtendSelect == null ? ContextCompat.getDrawable(getContext(), R.drawable.commonui_tab_tips_select_extend) : drawableExtendSelect;

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.commonui_white));
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Sets 15dp margins on each side; at density 3 that is 45px.
        layoutParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        tabContainer.setLayoutParams(layoutParams);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer);

        tabViews = new ArrayList<>();
    }

    /**
     * Clearing first detaches any custom views from the previous build, because Android refuses to
     * add a view that still has a parent. Each click listener captures its model and its index at
     * build time, so clicks report positions in the model list.
     */
    private void rebuildTabs() {
        tabContainer.removeAllViews();
        tabViews.clear();
        View view;

        for (int i = 0; i < tabTipsModelList.size(); ++i) {
            final TabTipsModel tab = tabTipsModelList.get(i);
            final int index = i;
            if (tab.customView != null) {
                view = getCustomTabView(tab);
                tabContainer.addView(view);
            } else {
                view = createTextTab(tab);
                tabContainer.addView(view);
            }

            tabViews.add(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(tab, index);
                    }
                }
            });

            // Expose callbacks fire once per tab during the build, so a listener set after
            // setTabTipsModelList misses the current tabs.
            if (exposeListener != null) {
                exposeListener.onExpose(tabContainer, view, tab, i);
            }
        }
        // Trailing space after the last tab.
        if (tabContainer.getChildCount() > 0) {
            Context context = tabContainer.getContext();
            Space space = new Space(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(16), LayoutParams.MATCH_PARENT);
            space.setLayoutParams(layoutParams);
            tabContainer.addView(space);
        }
    }


    /**
     * Replaces the layout params on the caller's view with wrap-content size, a 10dp right margin
     * and vertical centering, matching the spacing of text tabs.
     */
    private View getCustomTabView(final TabTipsModel tabTipsModel) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, dpToPx(10), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabTipsModel.customView.setLayoutParams(layoutParams);
        return tabTipsModel.customView;
    }

    /**
     * Text tabs are a fixed 83x32dp with single-line text cut at the end, so long text is
     * ellipsized instead of widening the tab. They start in the default color with drawableExtend.
     */
    private TextView createTextTab(final TabTipsModel tab) {
        TextView cell = new TextView(getContext());
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(83), dpToPx(32));
        layoutParams.setMargins(0, 0, dpToPx(10), 0);
        cell.setLayoutParams(layoutParams);
        cell.setSingleLine();
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextColor(ColorUtils.parseColor(colorTextDefault, 0));
        cell.setText(tab.text);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.commonui_tab_tips_textview_bg);
        cell.setCompoundDrawablePadding(dpToPx(4));
        cell.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        updateTabDrawable(tab, cell, drawableExtend);
        return cell;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
     * 6x4dp. Tabs without an extend arrow have their compound drawables cleared.
     */
    private void updateTabDrawable(TabTipsModel tabTipsModel, TextView cell, Drawable d) {
        if (tabTipsModel.hasExtend) {
            d.setBounds(0, 0, dpToPx(6), dpToPx(4));
            cell.setCompoundDrawables(null, null, d, null);
        } else {
            cell.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * Truncates toward zero; at density 2.75, 83dp gives 228.25, which becomes 228px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * density);
    }

    /**
     * A model built from a custom view has null text and no arrow. A text model has no custom
     * view, so rebuildTabs makes a TextView for it.
     */
    public static class TabTipsModel {
        public String text;
        public boolean selected;
        public boolean extended;
        public boolean hasExtend;
        public boolean marked;
        public Object tag;
        public View customView;

        public TabTipsModel(@Nullable View customView) {
            this.customView = customView;
        }

        public TabTipsModel(String text, boolean hasExtend) {
            this.text = text;
            this.hasExtend = hasExtend;
        }
    }

    public interface TabClickListener {
        /**
         * Receives the model and its index in the model list as captured when the tabs were built.
         */
        void onTabClick(TabTipsModel tab, int position);
    }

    public interface ExposeListener {
        /**
         * Called for each tab as rebuildTabs adds it, together with the container it was added to.
         */
        void onExpose(ViewGroup container, View tabView, TabTipsModel tab, int position);
    }

}
