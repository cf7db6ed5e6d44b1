/*
 * Contract for an item source that the grid and panel adapters drive: a count, holder creation by
 * view type and binding by position; ItemViewHolder additionally keeps one child view found by id.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface PluginAdapter<H extends PluginAdapter.BaseViewHolder> {

    int getCount();

    H createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(H holder, int position);

    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends BaseViewHolder {

        public View contentView;

        public ItemViewHolder(View itemView, int contentViewId) {
            super(itemView);
            // Null when the item view has no child with that id.
            contentView = itemView.findViewById(contentViewId);
        }
    }
}
