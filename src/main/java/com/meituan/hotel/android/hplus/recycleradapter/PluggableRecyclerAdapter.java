/*
 * Abstract contract with RecyclerView.Adapter's four core callbacks, without extending it:
 * subclasses report item count and view types, then create and bind view holders.
 */
package com.meituan.hotel.android.hplus.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PluggableRecyclerAdapter {

    public abstract int getItemViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();
}
