/*
 * Keeps its own copy of the accounts and builds one padded TextView row for each. Each row shows
 * the account, followed by two spaces and the name when a name exists. Taps go to the listener.
 * setAccounts only replaces the data, so refresh must follow to redraw the RecyclerView.
 */
package com.meituan.ssologin.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.view.widget.OnAccountClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per account: the account and its name; a tap goes to the listener.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.Holder> {
    private final List<SelectAccountInfo> accounts = new ArrayList<>();
    private OnAccountClickListener listener;

    /**
     * Passing null clears the list.
     */
    public void setAccounts(List<SelectAccountInfo> list) {
        accounts.clear();
        if (list != null) {
            accounts.addAll(list);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 32, 32, 32);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SelectAccountInfo info = accounts.get(position);
        ((TextView) holder.itemView).setText(info.getAccount() + (info.getName() == null ? "" : "  " + info.getName()));
        // Both the listener and the position are read when the tap happens, so a listener set
        // after binding still receives the tap. The position also reflects moves made since the
        // row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
