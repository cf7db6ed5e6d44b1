/*
 * Adds header and footer views around the item rows of BaseRecyclerAdapter. Adapter positions run
 * headers first, then items, then footers. getItemViewType encodes headers and footers as view
 * types counting up from two negative bases, and onCreateViewHolder turns those types back into
 * indexes into the view lists. Only item rows are bound, through bindItemViewHolder with item
 * indexes.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /**
     * Footer types start ten above the header base, so header types stay below footer types while
     * there are at most ten headers.
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE + 10;

    private List<View> headerViews;
    private List<View> footerViews;

    public HeaderFooterAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public HeaderFooterAdapter(Context context, List<T> items) {
        super(context, items);
        headerViews = new ArrayList();
        footerViews = new ArrayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ranges are tested from the lowest type up: with two headers, MIN_VALUE+1 is header 1,
        // MIN_VALUE+10 is footer 0, and item type 0 falls through to createItemViewHolder.
        if (viewType < HEADER_TYPE_BASE + getHeaderCount()) {
            return new HeaderFooterViewHolder(headerViews.get(viewType - HEADER_TYPE_BASE));
        }
        if (viewType < FOOTER_TYPE_BASE + getFooterCount()) {
            return new HeaderFooterViewHolder(footerViews.get(viewType - FOOTER_TYPE_BASE));
        }

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // position由从0开始 从上至下排列
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return HEADER_TYPE_BASE + position;
        }

        int itemCount = super.getItemCount();
        if (position < headerCount + itemCount) {
            return getCustomItemType(position - headerCount);
        }

        // With two headers, three items and one footer, position 5 gives FOOTER_TYPE_BASE + 5 - 2
        // - 3, which is footer index 0.
        return FOOTER_TYPE_BASE + position - headerCount - itemCount;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + super.getItemCount();
    }

    @Override
    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        // Header and footer rows keep their views as given; nothing is bound to them.
        if (position < headerCount || position >= super.getItemCount() + headerCount) {
            return;
        }
        bindItemViewHolder(holder, position - headerCount);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected int getCustomItemType(int position) {
        return 0;
    }

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
