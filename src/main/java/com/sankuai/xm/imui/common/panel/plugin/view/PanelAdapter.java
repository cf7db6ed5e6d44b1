/*
 * Forwards a RecyclerView's count, holder creation and binding to an optional PluginAdapter
 * delegate; span count and spacing are only stored for callers to read, each defaulting to 1.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PanelAdapter extends RecyclerView.Adapter<PluginAdapter.BaseViewHolder> {

    private PluginAdapter delegate;
    private int spanCount = 1;
    private int spacing = 1;

    @Override
    public PluginAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate != null ? delegate.createViewHolder(parent, viewType) : null;
    }

    @Override
    public void onBindViewHolder(PluginAdapter.BaseViewHolder holder, int position) {
        if (delegate != null) {
            delegate.bindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Without a delegate the list is empty, so RecyclerView does not reach the create and bind
        // methods.
        return delegate == null ? 0 : delegate.getCount();
    }

    public PanelAdapter setDelegate(PluginAdapter delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Non-positive values are ignored so the count stays at least 1; the setters return this for
     * chaining.
     */
    public PanelAdapter setSpanCount(int count) {
        if (count > 0) {
            spanCount = count;
        }
        return this;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public PanelAdapter setSpacing(int spacing) {
        if (spacing > 0) {
            this.spacing = spacing;
        }
        return this;
    }

    public int getSpacing() {
        return spacing;
    }

    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Holders are therefore only recycled within the same position, and the delegate receives
        // the position as its viewType.
        return position;
    }
}
