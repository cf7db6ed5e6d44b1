/*
 * Lays out one ListView column per non-null SelectorData side by side, each with weight 1 so the
 * columns share the width equally. Each column uses data.adapter, and when that is null an
 * ItemAdapter is created and stored back into the data before being bound to it. ItemAdapter turns
 * data.content.items into rows drawn by ItemView. ItemView applies the data's icon flag, text
 * size, colors, background and row height, and writes defaults back into the SelectorData when
 * those fields are unset. Row clicks select the row and report the column's list position and the
 * row position to data.listener.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

import java.util.List;
import java.util.UUID;

public class MtListSelector extends LinearLayout {

    /**
     * The list last passed to setData, returned as-is by getData; null until a non-empty list is
     * given.
     */
    private List<SelectorData> items;
    private Context context;

    public MtListSelector(Context context) {
        this(context, null);
    }

    public MtListSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtListSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtListSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * <pre>
     *     初始化数据，为每个非空数据项创建一个ListView，
     *     如果输入参数items为空，setData()无效
     * </pre>
     *
     * @param items 用以初始化数据的数据项
     */
    public void setData(@Nullable List<SelectorData> items) {
        // Null or empty input leaves the existing columns and items untouched.
        if (items == null || items.size() <= 0) {
            return;
        }
        this.items = items;
        removeAllViews();
        // i also counts skipped null entries, so onSelected gets the position in the given list, not
        // the column's child index. For example, with items [a, null, b], b's column reports index
        // 2.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) == null) {
                continue;
            }
            final SelectorData data = this.items.get(i);
            final ListView listView = new ListView(context);
            if (data.adapter == null) {
                // The created adapter is stored on the data, so a later setData with the same
                // SelectorData reuses it instead of making a new one.
                data.adapter = new ItemAdapter();
            }
            data.adapter.bindData(data);
            listView.setAdapter(data.adapter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            // Copied to a final local so the anonymous listener captures this column's list
            // position.
            final int index = i;
            addView(listView, layoutParams);
            // Single choice mode keeps at most one checked row per column. In the click handler,
            // requestFocusFromTouch lets the list take focus in touch mode, and setSelection then
            // makes the clicked row the selected one.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listView.requestFocusFromTouch();
                    listView.setSelection(position);
                    if (data.listener != null) {
                        data.listener.onSelected(index, position);
                    }
                }
            });
        }
    }


    public List<SelectorData> getData() {
        return this.items;
    }

    private class ItemAdapter extends SelectorAdapter {
        /**
         * Null until bindData is called; the count and lookups below treat a missing data, content
         * or items list as empty.
         */
        private SelectorData data = null;


        @Override
        public Object getItem(int position) {
            // Returns the label string, or null for a position outside the list.
            return itemText(position);
        }

        @Override
        void bindData(@Nullable SelectorData selectorData) {
            this.data = selectorData;
        }

        @Override
        public int getCount() {
            // The count is the size of content.items; if data, content or items is null it is 0,
            // and the column shows no rows.
            if (data == null || data.content == null || data.content.items == null) {
                return 0;
            }
            return data.content.items.size();
        }

        public String itemText(int position) {
            if (data == null || data.content == null || data.content.items == null) {
                return null;
            }
            if (position < 0 || position >= data.content.items.size()) {
                return null;
            }
            return data.content.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (data == null || data.content == null || data.content.items == null) {
                return 0;
            }
            if (position < 0 || position >= data.content.items.size()) {
                return 0;
            }
            // The id is the position itself, so 0 is returned both for position 0 and for any
            // invalid position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (data == null || itemText(position) == null) {
                return null;
            }
            // Recycled rows are reused; only a fresh slot creates an ItemView, and bind then
            // applies the text and styling again.
            if (convertView == null) {
                convertView = new ItemView(context);
            }
            ItemView tab = (ItemView) convertView;
            tab.bind(data, itemText(position));
            return convertView;
        }
    }

    private class ItemView extends LinearLayout {
        private TextView label;
        private ImageView icon;
        private SelectorData data;


        private ItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
        }

        /**
         * Passes the selected state on to the label and icon so their state-list colors and
         * drawables follow the row.
         */
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (label != null) {
                label.setSelected(selected);
            }
            if (icon != null) {
                icon.setSelected(selected);
            }
        }


        void bind(@Nullable SelectorData data, @Nullable CharSequence text) {
            // Null data or text returns early, leaving the row showing whatever it had before.
            if (data == null || text == null) {
                return;
            }
            this.data = data;
            if (this.data.showIcon) {//显示指示标识
                if (icon == null) {
                    icon = new ImageView(getContext());
                }
                icon.setScaleType(ImageView.ScaleType.CENTER);
                icon.setBackgroundResource(R.drawable.commonui_listselector_item_icon);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                // The indexOfChild check keeps a recycled row from adding the same icon twice when
                // it is bound again.
                if (indexOfChild(icon) < 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                    addView(icon, layoutParams);
                }
            }
            if (label == null) {
                label = new TextView(getContext());
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.END);
                // Each newly created label gets a view id derived from the hash of a random UUID.
                label.setId(UUID.randomUUID().hashCode());
                label.setGravity(Gravity.CENTER);
            }
            label.setText(text);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams
                            .WRAP_CONTENT);
            if (indexOfChild(label) < 0) {
                addView(label, layoutParams);
            }
            // A textSize of 0 or less counts as unset and the default dimension is applied in
            // pixels. A positive textSize goes through setTextSize(float), which treats it as sp.
            if (this.data.textSize <= 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R
                        .dimen.commonui_text_size_h5));
            } else {
                label.setTextSize(this.data.textSize);
            }

            // An unset id (0 or less) is replaced in the shared SelectorData itself, so every
            // later row bound to this data sees the default.
            if (this.data.backgroundResId <= 0) {
                this.data.backgroundResId = R.drawable.commonui_listselector_item_layered1_background;
            }
            // mutate gives this row a background that can be changed without affecting other rows
            // loaded from the same resource.
            setBackground(ContextCompat.getDrawable(getContext(), this.data.backgroundResId).mutate());
            if (this.data.textColor == null) {
                this.data.textColor = ContextCompat.getColorStateList(getContext(), R.color.commonui_tab_text_selecter_color_default);
            }
            label.setTextColor(this.data.textColor);
            // The height is a float in pixels from getDimension. Like the other unset fields, the
            // default is written back into data.
            if (this.data.itemHeight <= 0) {
                this.data.itemHeight = getResources().getDimension(R.dimen.commonui_listselector_item_height);
            }
            // Rows live in a ListView, so their params are AbsListView.LayoutParams, with
            // MATCH_PARENT width. The float height is truncated, so 48.75 px becomes 48.
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) getLayoutParams();
            if (param == null) {
                param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) this.data.itemHeight);
                setLayoutParams(param);
            } else {
                param.height = (int) this.data.itemHeight;
                setLayoutParams(param);
            }

        }


    }
}
