/*
 * Holds a list of items for a RecyclerView and offers add, insert, clear and replace operations
 * that send the matching change notifications. Notified positions are shifted by getHeaderCount(),
 * so a subclass that places rows before the items still reports correct adapter positions.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected Picasso picasso;
    protected LayoutInflater inflater;
    private List<T> items;

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is kept as passed in, so changes made to it from outside send no notifications.
        this.items = items;
        picasso = Picasso.with(context.getApplicationContext());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows are inserted before it.
        return position;
    }

    public void addItem(T t) {
        insertItem(t, items.size());
    }

    public void insertItem(T t, int position) {
        items.add(position, t);
        notifyItemInserted(getHeaderCount() + position);
    }

    /**
     * Rows shown before the items; none here.
     */
    public int getHeaderCount() {
        return 0;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        int size = items.size();
        items.clear();
        // The size is read before clearing because the removed range needs the old count.
        notifyItemRangeRemoved(getHeaderCount(), size);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
