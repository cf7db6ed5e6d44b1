/*
 * Builds one TabView per label in data.content.items, with optional 1 px-wide split bars between
 * them, and tracks a single selected tab whose arrow points up while the others point down.
 * setData stores the data and rebuilds the tabs. The split-bar setters store their value and
 * rebuild from a copy of the current labels. Clicking a tab selects it through setSelectedTab,
 * which marks the matching child and notifies data.listener. A rebuild leaves every new tab
 * unselected while selectedTab keeps its old value.
 */
package com.meituan.android.common.ui.selector;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Horizontal strip of equal-width tabs built from data.content.items, each showing a label and
 * an up/down arrow.
 */
public class MtTabSelector extends LinearLayout {

    /**
     * Value of selectedTab before any tab has been selected.
     */
    public static final int NO_SELECTION = -1;

    /**
     * An index among the labels, not among the children; with split bars the tab sits at child
     * selectedTab * 2.
     */
    private int selectedTab = NO_SELECTION;
    private SelectorData data;

    //分色条资源
    private boolean tabSplitVisible; // 是否显示Tab分割线
    private int tabSplitHeight; // tabSplitView 的高度 ，针对竖向排列的
    /**
     * Defaults to 0, which as an ARGB color is fully transparent, so bars do not show until a
     * color is set.
     */
    private int tabSplitColor; // tabSplit的颜色

    public MtTabSelector(Context context) {
        this(context, null);
    }

    public MtTabSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtTabSelector(Context context, @Nullable AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MtTabSelector(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    /**
     * <pre>
     *     初始化数据 ，设置tabSelector外型属性，
     *     <code>setData()</code>方法调用后，tab会被重新创建，
     *     如果输入参数data或其中的标签数据为空，setData()无效
     * </pre>
     *
     * @param data 用以初始化数据的数据项
     */
    public void setData(@Nullable SelectorData data) {
        // If data, content or items is null the call does nothing, and the previous tabs and data
        // are kept.
        if (data == null || data.content == null || data.content.items == null) {
            return;
        }
        this.data = data;
        setTabsData(this.data.content.items);
    }

    public SelectorData getData() {
        return this.data;
    }

    private void setTabsData(@Nullable List<String> labels) {
        // Each rebuild starts with no children. labels must be non-null, which setData and
        // refreshTabs both check before calling.
        removeAllViews();
        for (int index = 0; index < labels.size(); ++index) {
            // index decides whether a split bar follows this tab.
            addTab(labels.get(index), index);
        }
    }


    /**
     * 分割条是否显示
     *
     * @param visible true,显示，false不显示
     */
    void setTabSplitVisible(boolean visible) {
        this.tabSplitVisible = visible;
        // Takes effect at once by rebuilding every tab; before setData there is nothing to rebuild
        // and only the field changes.
        refreshTabs();
    }

    boolean getTabSplitVisible() {
        return tabSplitVisible;
    }


    /**
     * 设置分割条资源——位于tab之间的竖线
     *
     * @param height 分割条的高度
     */
    void setTabSplitHeight(int height) {
        this.tabSplitHeight = height;
        refreshTabs();
    }

    int getTabSplitHeight() {
        return tabSplitHeight;
    }

    /**
     * 设置分割条资源——位于tab之间的竖线
     *
     * @param color 分割条的颜色
     */
    void setTabSplitColor(int color) {
        this.tabSplitColor = color;
        refreshTabs();
    }

    int getTabSplitColor() {
        return tabSplitColor;
    }


    /**
     * <pre>
     *     选中当前tab，
     *     调用此方法之后会触发数据项中的选中回调 <code>onSelected(0, tabIndex)</code>
     * </pre>
     *
     * @param tabIndex 选中对应索引值的Tab
     */
    public void setSelectedTab(int tabIndex) {

        // The index is checked against the child count; with split bars a tab is every other
        // child. onSelected fires on every accepted call, even for the tab already selected, and
        // always with 0 as the first argument.
        int step = tabSplitVisible ? 2 : 1;
        if (tabIndex >= 0 && tabIndex * step < getChildCount()) {
            selectedTab = tabIndex;
            for (int index = 0; index < getChildCount(); ++index) {
                if (getChildAt(index) != null) {
                    // With split bars and three tabs the children are tab, bar, tab, bar, tab, so
                    // tabIndex 2 selects child 4 and clears all the others, the bars included.
                    getChildAt(index).setSelected(index == selectedTab * step);
                }
            }
            if (data != null && data.listener != null) {
                data.listener.onSelected(0, tabIndex);
            }
        }
    }

    private void addTab(@Nullable String label, int index) {
        // addTab is reached through setTabsData, which only runs once data and its items are set,
        // so this check passes there.
        if (data == null || data.content == null || data.content.items == null) {
            return;
        }
        TabView tab = new TabView(getContext());
        tab.bind(label);
        //添加tab的监听，点击选中，并触发onselect事件
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is looked up again on click, so when labels repeat, every copy selects
                // the index of the first one.
                setSelectedTab(data.content.items.indexOf(label));
            }
        });

        addView(tab, createTabParams(label));
        if (tabSplitVisible) {
            // No bar follows the last tab, so n tabs get n - 1 bars; for 3 labels that makes 5
            // children.
            if (index < data.content.items.size() - 1) {
                //创建Tab之间的分割条
                View splitBar = new View(getContext());
                if (tabSplitHeight <= 0) {
                    // The 15 px default is stored in the field, so getTabSplitHeight returns 15
                    // afterwards.
                    tabSplitHeight = 15;
                }
                // Bars are 1 px wide with no weight, so the tabs share the remaining width.
                splitBar.setLayoutParams(new LayoutParams(1,
                        tabSplitHeight));
                try {
                    splitBar.setBackgroundColor(tabSplitColor);
                } catch (Exception e) {
                    //do nothing
                }
                addView(splitBar);
            }
        }

    }

    private LinearLayout.LayoutParams createTabParams(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 splits the strip equally between tabs whatever the label length;
        // the text argument is not used.
        params.width = 0;
        params.weight = 1.0f;
        return params;
    }

    private void refreshTabs() {
        if (data == null || data.content == null || data.content.items == null) {
            return;
        }
        // The labels are copied before the rebuild and the copy is cleared afterwards;
        // data.content.items itself is not changed.
        List<String> labels = new ArrayList<String>();
        labels.addAll(data.content.items);
        removeAllViews();
        setTabsData(labels);
        labels.clear();
    }


    private class TabView extends LinearLayout {
        private TextView label;
        private ImageView icon;

        private TabView(Context context) {
            super(context);
        }

        /**
         * The arrow points up for the selected tab and down otherwise, and the label's state
         * follows so its color list applies.
         */
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (label != null) {
                label.setSelected(selected);
            }
            if (selected) {
                icon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_up);
            } else {
                icon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_down);

            }
        }

        void bind(@Nullable CharSequence text) {
            // Centers the label and arrow inside the tab.
            setGravity(Gravity.CENTER);
            if (data == null) {
                return;
            }
            if (label == null) {
                label = new TextView(getContext());
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setId(UUID.randomUUID().hashCode());
                label.setGravity(Gravity.CENTER);
            }
            label.setText(text);
            label.setVisibility(VISIBLE);

            if (icon == null) {
                icon = new ImageView(getContext());
            }
            icon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_down);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setVisibility(VISIBLE);
            // An unset textSize uses the h5 dimension rounded to whole pixels by
            // getDimensionPixelSize. A positive value is taken as sp by setTextSize(float).
            if (data.textSize <= 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R
                        .dimen.commonui_text_size_h5));
            } else {
                label.setTextSize(data.textSize);
            }
            // The default background and text color are written into the shared data, so every tab
            // of this selector ends up with the same values.
            if (data.backgroundResId <= 0) {
                data.backgroundResId = R.drawable.commonui_gridselector_item_background;
            }
            setBackground(ContextCompat.getDrawable(getContext(), data.backgroundResId).mutate());
            if (data.textColor == null) {
                data.textColor = ContextCompat.getColorStateList(getContext(), R.color.commonui_tab_text_selecter_color_default);
            }
            label.setTextColor(data.textColor);

            // ivParam goes to the label, and tvParam, with an 8 px left margin, goes to the icon,
            // which places the arrow after the text.
            LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);
            LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);

            setOrientation(LinearLayout.HORIZONTAL);
            if (label != null) {
                // The indexOfChild checks keep a TabView that is bound again from adding its label
                // or icon twice.
                if (indexOfChild(label) < 0) {
                    addView(label, ivParam);
                }

            }
            if (icon != null && indexOfChild(icon) < 0) {
                tvParam.setMargins(8, 0, 0, 0);
                addView(icon, tvParam);
            }
        }

    }
}
