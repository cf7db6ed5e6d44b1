/*
 * A vertical layout that shows an optional title above a single-choice GridView of text cells
 * built from SelectorData. The constructors read the title size, title colour and column count
 * from attributes and set up the grid without adding it. setData rebuilds the children, reuses or
 * creates the adapter stored on the data, binds it, and installs a click listener that selects the
 * cell and reports its position to data.listener. Cell text size, background, text colour and
 * height come from the data, and any missing value is written back into that data object as a
 * resource default the first time a cell binds.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

public class MtGridSelector extends LinearLayout {
    /**
     * In pixels, read with getDimensionPixelSize and applied with COMPLEX_UNIT_PX.
     */
    private float titleSize;
    private int titleColor;
    /**
     * Falls back to 4 columns when the attribute is absent.
     */
    private int columnCount;
    private SelectorData data = null;
    /**
     * Kept for building the grid and its cells, including from the inner classes.
     */
    private Context context = null;
    private TextView titleView;
    private GridView gridView = null;

    public MtGridSelector(Context context) {
        this(context, null);
    }

    public MtGridSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtGridSelector(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MtGridSelector,
                defStyle,//defStyleAttr
                0//defStyleRes
        );
        readAttributes(a);
        a.recycle();
        setupGrid();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtGridSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MtGridSelector,
                defStyleAttr,
                defStyleRes
        );
        readAttributes(a);
        a.recycle();
        setupGrid();
    }

    private void readAttributes(TypedArray a) {
        titleSize = a.getDimensionPixelSize(R.styleable.MtGridSelector_title_textSize,
                getResources().getDimensionPixelSize(R.dimen.commonui_text_size_h5));
        titleColor = a.getColor(R.styleable.MtGridSelector_title_color,
                ContextCompat.getColor(getContext(), R.color.commonui_title_color));
        columnCount = a.getInteger(R.styleable.MtGridSelector_column_count, 4);
    }

    private void setupGrid() {
        setOrientation(LinearLayout.VERTICAL);
        gridView = new GridView(context);
        gridView.setNumColumns(columnCount);
        // 10 raw pixels, not density-scaled.
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        // Single choice mode keeps only one cell checked at a time.
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
    }

    public void setData(@Nullable SelectorData newData) {
        // Null data, or data without content, is ignored and the current views are kept.
        if (newData == null || newData.content == null) {
            return;
        }
        data = newData;

        // Every call starts from an empty layout. A title is added back only when the new data has
        // a non-empty title, so clearing the title removes it.
        removeAllViews();

        if (!TextUtils.isEmpty(data.content.title)) {
            if (titleView == null) {
                titleView = new TextView(getContext());
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setGravity(Gravity.CENTER);
            }
            titleView.setText(data.content.title);
            if (titleSize > 0) {
                // titleSize是像素值
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            try {
                titleView.setTextColor(titleColor);
            } catch (Exception e) {

            }
            // After removeAllViews this check always succeeds, so the title is re-added on each
            // call.
            if (indexOfChild(titleView) < 0) {
                addView(titleView);
            }
        }
        // The adapter is stored on the data object, so passing the same data again reuses it. An
        // adapter already set on the data is used as it is.
        if (data.adapter == null) {
            data.adapter = new GridAdapter();
        }
        data.adapter.bindData(data);
        gridView.setAdapter(data.adapter);
        data.adapter.notifyDataSetChanged();
        if (indexOfChild(gridView) < 0) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView(gridView, layoutParams);
        }

        // Replaced on every setData. It reads the data field at click time, so it always reports
        // to the most recently set data.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.requestFocusFromTouch();
                gridView.setSelection(position);
                if (data.listener != null) {
                    // The group argument is always 0, because this selector has a single group.
                    data.listener.onSelected(0, position);
                }
            }
        });
    }

    public SelectorData getData() {
        return this.data;
    }

    /**
     * Keeps its own reference to the bound data. Every accessor treats missing data, content or
     * items as an empty list.
     */
    private class GridAdapter extends SelectorAdapter {
        SelectorData data;

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        @Override
        void bindData(SelectorData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return (data != null && data.content != null && data.content.items != null) ? data.content.items.size() : 0;
        }

        public String getLabel(int index) {
            // Out-of-range indices give null rather than throwing.
            return (data != null && data.content != null && data.content.items != null) ?
                    (((index >= 0 && index < data.content.items.size()) ?
                            data.content.items.get(index) : null)) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself, or 0 when it is out of range or there is no data.
            return (data != null && data.content != null && data.content.items != null) ?
                    (((position >= 0 && position < data.content.items.size()) ? position : 0)) : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position without a label gets a new, empty cell and convertView is not reused.
            if (getLabel(position) == null) {
                return new GridItemView(context);
            }
            // Recycled cells are rebound in place, so bindLabel must reset every property it
            // depends on.
            if (convertView == null) {
                convertView = new GridItemView(context);
            }
            ((GridItemView) convertView).bindLabel(getLabel(position));
            return convertView;
        }
    }

    private class GridItemView extends LinearLayout {
        private TextView labelView;

        private GridItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
        }

        /**
         * Passes the selected state to the label so that its colour state list can react.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (labelView != null) {
                labelView.setSelected(selected);
            }
        }

        void bindLabel(@Nullable CharSequence label) {
            // Reads the outer selector's data field, not the adapter's, and does nothing until
            // setData has run.
            if (label == null || data == null) {
                return;
            }
            if (labelView == null) {
                labelView = new TextView(getContext());
                labelView.setSingleLine(true);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                labelView.setGravity(Gravity.CENTER);
            }
            labelView.setText(label);
            // A non-positive size uses the h5 dimension in pixels. A positive size goes through
            // setTextSize(float), which treats it as sp.
            if (data.textSize <= 0) {
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commonui_text_size_h5));
            } else {
                labelView.setTextSize(data.textSize);
            }
            // Writes the default back into the shared data, so later cells, and later setData
            // calls with the same object, see a set value.
            if (data.backgroundResId <= 0) {
                data.backgroundResId = R.drawable.commonui_gridselector_item_background;
            }

            // mutate gives each cell a drawable whose state is not shared with other drawables
            // loaded from the same resource.
            setBackground(ContextCompat.getDrawable(getContext(), data.backgroundResId).mutate());

            if (data.textColor == null) {
                data.textColor = ContextCompat.getColorStateList(getContext(), R.color.commonui_tab_text_selecter_color_default);
            }
            labelView.setTextColor(data.textColor);

            if (data.itemHeight <= 0) {
                data.itemHeight = getResources().getDimension(R.dimen.commonui_listselector_item_height);
            }
            // Recycled cells keep their AbsListView params and only the height is updated.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) data.itemHeight);
            } else {
                layoutParams.height = (int) data.itemHeight;
            }
            setLayoutParams(layoutParams);

            // The label is added once; later binds reuse it.
            if (this.indexOfChild(labelView) < 0) {
                addView(labelView);
            }
        }
    }
}
