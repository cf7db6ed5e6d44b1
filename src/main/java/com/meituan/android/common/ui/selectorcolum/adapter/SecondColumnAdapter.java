package com.meituan.android.common.ui.selectorcolum.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.base.ui.widget.PinnedSectionListView;
import com.meituan.android.common.ui.selectorcolum.ColumnSelector;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The second column's rows: the areas, with a pinned header row before each new index letter. Positions of the
 * list are not area indexes: {@link #getAreaIndex} and {@link #getPosition} convert between them.
 */
public class SecondColumnAdapter extends FirstColumnAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_AREA = 0;
    private static final int TYPE_SECTION = 1;

    /** For each row: the area index, or -1 for a header row. */
    private final List<Integer> rows = new ArrayList<>();
    private final List<String> sections = new ArrayList<>();
    private ColumnSelector selector;

    public void setAreas(List<AreasInfo> areas, ColumnSelector selector) {
        setAreas(areas);
        this.selector = selector;
        rows.clear();
        sections.clear();
        String section = null;
        for (int i = 0; i < this.areas.size(); i++) {
            String index = this.areas.get(i).index;
            if (index != null && !index.equals(section)) {
                section = index;
                rows.add(-1);
                sections.add(index);
            }
            rows.add(i);
            sections.add(section);
        }
    }

    public ColumnSelector getSelector() {
        return selector;
    }

    public int getAreaIndex(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : -1;
    }

    public int getPosition(int areaIndex) {
        return rows.indexOf(areaIndex);
    }

    /** The index letter that the row at a position is listed under (null when none). */
    public String getSection(int position) {
        return position >= 0 && position < sections.size() ? sections.get(position) : null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public AreasInfo getItem(int position) {
        int index = getAreaIndex(position);
        return index < 0 ? null : areas.get(index);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getAreaIndex(position) < 0 ? TYPE_SECTION : TYPE_AREA;
    }

    @Override
    public boolean isEnabled(int position) {
        return getAreaIndex(position) >= 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = getAreaIndex(position);
        if (index < 0) {
            View header = row(parent.getContext(), convertView, getSection(position), false);
            header.setBackgroundColor(0xFFE5E5E5);
            return header;
        }
        return row(parent.getContext(), convertView, areas.get(index).name, index == getSelectedIndex());
    }
}
