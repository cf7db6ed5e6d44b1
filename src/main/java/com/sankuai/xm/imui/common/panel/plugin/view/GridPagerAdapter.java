/*
 * Splits the items of one PluginAdapter into ViewPager pages of columns × rows cells, each page
 * being a vertical grid RecyclerView. Every page gets its own inner adapter that knows its page
 * index and turns a cell's local position into a global item index, so the shared item adapter is
 * only asked about global indices. Column and row counts are read whenever counts, sizes or
 * indices are computed, so they should be set before pages are instantiated.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridPagerAdapter extends PagerAdapter {
    private PluginAdapter itemAdapter;
    private int columns = 4;
    private int rows = 2;

    @Override
    public int getCount() {
        final int pageSize = columns * rows;
        final int itemCount = itemAdapter != null ? itemAdapter.getCount() : 0;
        // Ceiling division: 10 items on a 4 × 2 grid give 10 / 8 = 1 full page plus 1 for the
        // remainder of 2, so 2 pages; no adapter or no items gives 0.
        return itemCount / pageSize + ((itemCount % pageSize) > 0 ? 1 : 0);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        RecyclerView page = new RecyclerView(context);
        page.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // The span count is the column count; the number of rows shown follows from each cell's
        // height.
        GridLayoutManager layoutManager = new GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false);
        page.setHasFixedSize(true);
        page.setLayoutManager(layoutManager);
        page.setAdapter(new GridPageAdapter(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public GridPagerAdapter setColumns(int columns) {
        if (columns > 0) {
            this.columns = columns;
        }
        return this;
    }

    public int getColumns() {
        return columns;
    }

    public GridPagerAdapter setRows(int rows) {
        if (rows > 0) {
            this.rows = rows;
        }
        return this;
    }

    public int getRows() {
        return rows;
    }

    public GridPagerAdapter setItemAdapter(PluginAdapter adapter) {
        itemAdapter = adapter;
        return this;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class GridPageAdapter extends RecyclerView.Adapter<PluginAdapter.BaseViewHolder> {

        int pageIndex;

        GridPageAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public PluginAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PluginAdapter.BaseViewHolder holder = null;
            if (itemAdapter != null) {
                holder = itemAdapter.createViewHolder(parent, viewType);
                // Each cell takes an equal share of the page: a 400 × 200 page with 4 columns and
                // 2 rows gives 100 × 100 cells.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / columns, parent.getHeight() / rows));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(PluginAdapter.BaseViewHolder holder, int position) {
            if (itemAdapter != null) {
                // Local position 3 on page 1, with 8 cells per page, binds global item 11.
                itemAdapter.bindViewHolder(holder, holder.getAdapterPosition() + pageIndex * rows * columns);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The global item index serves as the view type, so cells of different items never
            // share recycled holders, and createViewHolder receives that global index as its
            // viewType.
            return pageIndex * (rows * columns) + position;
        }

        @Override
        public int getItemCount() {
            final int pageSize = columns * rows;
            final int itemCount = itemAdapter != null ? itemAdapter.getCount() : 0;
            // Every page is full except the one at or past the last complete page: with 10 items
            // and 8 per page, page 0 shows 8 and page 1 shows 10 % 8 = 2.
            return itemCount / pageSize <= pageIndex ? itemCount % pageSize : pageSize;
        }
    }
}
