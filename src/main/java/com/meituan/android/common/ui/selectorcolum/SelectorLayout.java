/*
 * Shows a cascade of up to three list columns of AreasInfo entries, each driven by its own
 * adapter. A shared SelectorManager receives every column, adapter and listener, plus the alpha
 * overlay, so it can handle clicks and scrolling. Callers fill the view with setData, which hands
 * the data, callback, selector and widths to the manager, applies the widths, then refreshes the
 * columns from left to right. Each refresh asks the manager for the entries under the selection in
 * the column to its left, so a column is filled only after its parent's selection is updated. When
 * a column has no entries, it and every column to its right are hidden.
 */
package com.meituan.android.common.ui.selectorcolum;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.base.ui.widget.PinnedSectionListView;
import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.selectorcolum.adapter.FirstColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.SecondColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.ThirdColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.meituan.android.common.ui.utils.DensityUtils;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectorLayout extends RelativeLayout {

    private ListView firstColumn;
    private PinnedSectionListView secondColumn;
    private ListView thirdColumn;
    private TextView alphaOverlay;
    private FirstColumnAdapter firstAdapter;
    private SecondColumnAdapter secondAdapter;
    private ThirdColumnAdapter thirdAdapter;
    /**
     * Starts as an empty list and is replaced by the caller's list in setData.
     */
    private List<AreasInfo> areas = new ArrayList<>();
    private ColumnCallback columnCallback;
    private SelectorManager selectorManager;
    private ColumnSelector columnSelector;

    public SelectorLayout(Context context) {
        super(context);
        initViews();
    }

    public SelectorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the views exist before setData. The manager is created
     * first because each column takes its click listener from it and the second column also takes
     * its scroll listener. The manager is then given both the adapter and the ListView of each
     * column.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.commonui_selector_layout, this);
        setBackgroundColor(getResources().getColor(R.color.commonui_white));
        // Top padding is 15dp and bottom padding is 18dp, both converted to pixels through
        // DensityUtils.
        setPadding(0, DensityUtils.dp2px(getContext(), 15f),
                0, DensityUtils.dp2px(getContext(), 18f));
        selectorManager = new SelectorManager();
        firstColumn = (ListView) findViewById(R.id.first_column);
        secondColumn = (PinnedSectionListView) findViewById(R.id.second_column);
        thirdColumn = (ListView) findViewById(R.id.third_column);
        alphaOverlay = (TextView) findViewById(R.id.alpha_overlay);
        firstAdapter = new FirstColumnAdapter();
        firstColumn.setOnItemClickListener(selectorManager.getFirstColumnItemClickListener());
        selectorManager.setFirstAdapter(firstAdapter);
        selectorManager.setFirstColumn(firstColumn);
        firstColumn.setAdapter(firstAdapter);
        secondAdapter = new SecondColumnAdapter();
        // The second column is a pinned-section list, shown here without its shadow.
        secondColumn.setShadowVisible(false);
        secondColumn.setOnItemClickListener(selectorManager.getSecondColumnItemClickListener());
        secondColumn.setOnScrollListener(selectorManager.getSecondColumnScrollListener());
        selectorManager.setSecondAdapter(secondAdapter);
        selectorManager.setSecondColumn(secondColumn);
        secondColumn.setAdapter(secondAdapter);
        thirdAdapter = new ThirdColumnAdapter();
        thirdColumn.setOnItemClickListener(selectorManager.getThirdColumnItemClickListener());
        selectorManager.setThirdAdapter(thirdAdapter);
        selectorManager.setThirdColumn(thirdColumn);
        thirdColumn.setAdapter(thirdAdapter);
        selectorManager.setAlphaOverlay(alphaOverlay);
    }

    public void setAllColumnVerticalScrollBarEnabled(boolean enabled) {
        firstColumn.setVerticalScrollBarEnabled(enabled);
        secondColumn.setVerticalScrollBarEnabled(enabled);
        thirdColumn.setVerticalScrollBarEnabled(enabled);
    }

    public SelectorManager getSelectorManager() {
        return selectorManager;
    }

    /**
     * The manager setters run before refreshFirstColumn because each refresh reads areas and
     * selections back from the manager. The widths go straight into LayoutParams.width, so they
     * are pixels or LayoutParams constants.
     */
    public void setData(List areaList, ColumnCallback callback, ColumnSelector selector,
                        int firstColumnWidth, int secondColumnWidth, int thirdColumnWidth) {
        areas = areaList;
        columnCallback = callback;
        columnSelector = selector;
        selectorManager.setFirstColumnWidth(firstColumnWidth);
        selectorManager.setSecondColumnWidth(secondColumnWidth);
        selectorManager.setThirdColumnWidth(thirdColumnWidth);
        selectorManager.setAreas(areas);
        selectorManager.setColumnCallback(columnCallback);
        selectorManager.setColumnSelector(columnSelector);
        // Widths are applied before the refresh, so refreshThirdColumn can still widen the second
        // column to MATCH_PARENT afterwards. A later setData call restores the given second width.
        setColumnWidths(firstColumnWidth, secondColumnWidth, thirdColumnWidth);
        refreshFirstColumn();
    }

    private void setColumnWidths(int leftWidth, int centerWidth, int rightWidth) {
        // The casts rely on the inflated layout placing each column directly inside this
        // RelativeLayout.
        LayoutParams firstColumnLP = (LayoutParams) firstColumn.getLayoutParams();
        firstColumnLP.width = leftWidth;
        firstColumn.setLayoutParams(firstColumnLP);
        LayoutParams secondColumnLP = (LayoutParams) secondColumn.getLayoutParams();
        secondColumnLP.width = centerWidth;
        secondColumn.setLayoutParams(secondColumnLP);
        LayoutParams thirdColumnLP = (LayoutParams) thirdColumn.getLayoutParams();
        thirdColumnLP.width = rightWidth;
        thirdColumn.setLayoutParams(thirdColumnLP);
    }

    /**
     * If the manager returns no top-level entries, all three columns are hidden and the cascade
     * stops. Otherwise the selection is updated before notifyDataSetChanged and the second column
     * is refreshed.
     */
    private void refreshFirstColumn() {
        List<AreasInfo> areas = selectorManager.getFirstColumnAreas();
        if (!CollectionUtils.isEmpty(areas)) {
            firstAdapter.setAreas(areas);
            selectorManager.updateFirstColumnSelection();
            firstAdapter.notifyDataSetChanged();
            firstColumn.setVisibility(View.VISIBLE);
            refreshSecondColumn();
        } else {
            firstColumn.setVisibility(View.GONE);
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
        }
    }

    private void refreshSecondColumn() {
        // Reads the index the manager holds after updateFirstColumnSelection, so the second column
        // lists the children of that entry.
        int beIndex1 = selectorManager.getFirstSelectedIndex();
        List<AreasInfo> areas = selectorManager.getSecondColumnAreas(beIndex1);
        if (!CollectionUtils.isEmpty(areas)) {
            // Only the second adapter also receives the ColumnSelector along with its entries.
            secondAdapter.setAreas(areas, columnSelector);
            selectorManager.updateSecondColumnSelection();
            secondAdapter.notifyDataSetChanged();
            secondColumn.setVisibility(View.VISIBLE);
            refreshThirdColumn();
        } else {
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
        }
    }

    private void refreshThirdColumn() {
        // Reads the second-column index as it stands after updateSecondColumnSelection, so the
        // third column lists the children of that entry.
        int beIndex2 = selectorManager.getSecondSelectedIndex();
        List<AreasInfo> areas = selectorManager.getThirdColumnAreas(beIndex2);
        if (!CollectionUtils.isEmpty(areas)) {
            thirdAdapter.setAreas(areas);
            selectorManager.updateThirdColumnSelection();
            thirdAdapter.notifyDataSetChanged();
            thirdColumn.setVisibility(View.VISIBLE);
        } else {
            thirdColumn.setVisibility(View.GONE);
            // Without a third level the second column takes the remaining width.
            LayoutParams secondColumnLP = (LayoutParams) secondColumn.getLayoutParams();
            secondColumnLP.width = LayoutParams.MATCH_PARENT;
            secondColumn.setLayoutParams(secondColumnLP);
        }
    }
}
