package com.meituan.android.common.ui.selectorcolum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.base.ui.widget.PinnedSectionListView;
import com.meituan.android.common.ui.selectorcolum.adapter.FirstColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.SecondColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.ThirdColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.sankuai.model.CollectionUtils;

import java.util.List;

/**
 * The state of the three area columns: the area tree, the row selected in each column, the column views and their
 * adapters. A click in a column selects its row, fills the columns after it with the areas inside it (opening them
 * on the chosen area, else on their first row) and tells the {@link ColumnCallback}. While the second column
 * scrolls, the overlay shows the index letter at its top.
 */
public class SelectorManager {
    private FirstColumnAdapter firstAdapter;
    private SecondColumnAdapter secondAdapter;
    private ThirdColumnAdapter thirdAdapter;
    private ListView firstColumn;
    private PinnedSectionListView secondColumn;
    private ListView thirdColumn;
    private TextView alphaOverlay;
    private int firstColumnWidth;
    private int secondColumnWidth;
    private int thirdColumnWidth;
    private List<AreasInfo> areas;
    private ColumnCallback columnCallback;
    private ColumnSelector columnSelector;
    private int firstSelectedIndex;
    private int secondSelectedIndex;
    private int thirdSelectedIndex = -1;

    public AdapterView.OnItemClickListener getFirstColumnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstSelectedIndex = position;
                firstAdapter.setSelectedIndex(position);
                firstAdapter.notifyDataSetChanged();
                showSecondColumn();
                notifySelected(0, areas.get(position));
            }
        };
    }

    public AdapterView.OnItemClickListener getSecondColumnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = secondAdapter.getAreaIndex(position);
                if (index < 0) {
                    return;
                }
                secondSelectedIndex = index;
                secondAdapter.setSelectedIndex(index);
                secondAdapter.notifyDataSetChanged();
                showThirdColumn();
                notifySelected(1, getSecondColumnAreas(firstSelectedIndex).get(index));
            }
        };
    }

    public AdapterView.OnItemClickListener getThirdColumnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thirdSelectedIndex = position;
                thirdAdapter.setSelectedIndex(position);
                thirdAdapter.notifyDataSetChanged();
                notifySelected(2, getThirdColumnAreas(secondSelectedIndex).get(position));
            }
        };
    }

    public AbsListView.OnScrollListener getSecondColumnScrollListener() {
        return new AbsListView.OnScrollListener() {
            private int state = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && alphaOverlay != null) {
                    alphaOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                String section = secondAdapter == null ? null : secondAdapter.getSection(firstVisibleItem);
                if (state != SCROLL_STATE_IDLE && alphaOverlay != null && section != null) {
                    alphaOverlay.setText(section);
                    alphaOverlay.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void notifySelected(int column, AreasInfo area) {
        if (columnCallback != null) {
            columnCallback.onAreaSelected(column, area, CollectionUtils.isEmpty(area.children));
        }
    }

    /** The index of the chosen area (or of the area that holds it) in a column, -1 when the column has none. */
    private int chosenIndex(List<AreasInfo> column) {
        for (int i = 0; column != null && columnSelector != null && i < column.size(); i++) {
            if (holdsChosen(column.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean holdsChosen(AreasInfo area) {
        if (columnSelector.isSelected(area)) {
            return true;
        }
        for (AreasInfo child : area.children == null ? java.util.Collections.<AreasInfo>emptyList() : area.children) {
            if (holdsChosen(child)) {
                return true;
            }
        }
        return false;
    }

    private void showSecondColumn() {
        List<AreasInfo> second = getSecondColumnAreas(firstSelectedIndex);
        if (CollectionUtils.isEmpty(second)) {
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
            return;
        }
        secondAdapter.setAreas(second, columnSelector);
        updateSecondColumnSelection();
        secondAdapter.notifyDataSetChanged();
        secondColumn.setVisibility(View.VISIBLE);
        showThirdColumn();
    }

    private void showThirdColumn() {
        List<AreasInfo> third = getThirdColumnAreas(secondSelectedIndex);
        ViewGroup.LayoutParams params = secondColumn.getLayoutParams();
        if (CollectionUtils.isEmpty(third)) {
            thirdColumn.setVisibility(View.GONE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            thirdAdapter.setAreas(third);
            updateThirdColumnSelection();
            thirdAdapter.notifyDataSetChanged();
            thirdColumn.setVisibility(View.VISIBLE);
            params.width = secondColumnWidth;
        }
        secondColumn.setLayoutParams(params);
    }

    public List<AreasInfo> getFirstColumnAreas() {
        return areas;
    }

    public List<AreasInfo> getSecondColumnAreas(int firstIndex) {
        return areas == null || firstIndex < 0 || firstIndex >= areas.size() ? null : areas.get(firstIndex).children;
    }

    public List<AreasInfo> getThirdColumnAreas(int secondIndex) {
        List<AreasInfo> second = getSecondColumnAreas(firstSelectedIndex);
        return second == null || secondIndex < 0 || secondIndex >= second.size() ? null : second.get(secondIndex).children;
    }

    public void updateFirstColumnSelection() {
        firstSelectedIndex = Math.max(chosenIndex(areas), 0);
        firstAdapter.setSelectedIndex(firstSelectedIndex);
        firstColumn.setSelection(firstSelectedIndex);
    }

    public void updateSecondColumnSelection() {
        secondSelectedIndex = Math.max(chosenIndex(getSecondColumnAreas(firstSelectedIndex)), 0);
        secondAdapter.setSelectedIndex(secondSelectedIndex);
        secondColumn.setSelection(secondAdapter.getPosition(secondSelectedIndex));
    }

    public void updateThirdColumnSelection() {
        thirdSelectedIndex = chosenIndex(getThirdColumnAreas(secondSelectedIndex));
        thirdAdapter.setSelectedIndex(thirdSelectedIndex);
        thirdColumn.setSelection(Math.max(thirdSelectedIndex, 0));
    }

    public int getFirstSelectedIndex() {
        return firstSelectedIndex;
    }

    public int getSecondSelectedIndex() {
        return secondSelectedIndex;
    }

    public int getThirdSelectedIndex() {
        return thirdSelectedIndex;
    }

    public void setFirstAdapter(FirstColumnAdapter firstAdapter) {
        this.firstAdapter = firstAdapter;
    }

    public void setSecondAdapter(SecondColumnAdapter secondAdapter) {
        this.secondAdapter = secondAdapter;
    }

    public void setThirdAdapter(ThirdColumnAdapter thirdAdapter) {
        this.thirdAdapter = thirdAdapter;
    }

    public void setFirstColumn(ListView firstColumn) {
        this.firstColumn = firstColumn;
    }

    public void setSecondColumn(PinnedSectionListView secondColumn) {
        this.secondColumn = secondColumn;
    }

    public void setThirdColumn(ListView thirdColumn) {
        this.thirdColumn = thirdColumn;
    }

    public void setAlphaOverlay(TextView alphaOverlay) {
        this.alphaOverlay = alphaOverlay;
    }

    public void setFirstColumnWidth(int width) {
        firstColumnWidth = width;
    }

    public void setSecondColumnWidth(int width) {
        secondColumnWidth = width;
    }

    public void setThirdColumnWidth(int width) {
        thirdColumnWidth = width;
    }

    public void setAreas(List<AreasInfo> areas) {
        this.areas = areas;
    }

    public void setColumnCallback(ColumnCallback callback) {
        columnCallback = callback;
    }

    public void setColumnSelector(ColumnSelector selector) {
        columnSelector = selector;
    }
}
