package com.meituan.android.common.ui.selectorcolum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.meituan.android.common.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a column: one area each, the selected one highlighted.
 */
public class FirstColumnAdapter extends BaseAdapter {
    static final int SELECTED_BACKGROUND = 0xFFFFFFFF;
    static final int SELECTED_TEXT = 0xFF06C1AE;
    static final int TEXT = 0xFF333333;

    protected List<AreasInfo> areas = new ArrayList<>();
    private int selectedIndex = -1;

    public void setAreas(List<AreasInfo> areas) {
        this.areas = areas == null ? new ArrayList<AreasInfo>() : areas;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected int backgroundColor() {
        return 0xFFF5F5F5;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public AreasInfo getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(parent.getContext(), convertView, getItem(position).name, position == selectedIndex);
    }

    TextView row(Context context, View convertView, String text, boolean selected) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtils.dp2px(context, 12f);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(selected ? SELECTED_TEXT : TEXT);
        view.setBackgroundColor(selected ? SELECTED_BACKGROUND : backgroundColor());
        return view;
    }
}
