/*
 * Lists one group of accounts under a single title row. Adapter position 0 is the title, and
 * position p shows accounts[p - 1], so the count is the list size plus one. The selection is
 * stored as an index into accounts, not as an adapter position. Each row carries that index in its
 * view tag, and a click stores it and rebinds all rows.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountViewHolder;
import com.meituan.epassport.manage.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * NO_POSITION is -1, which fails the range check in getSelectedAccount, so the result is null
     * until a row is clicked.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private final String headerTitle;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public HeaderAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts, String title) {
        // Copies the entries, so later changes to the caller's list are not shown.
        this.accounts.addAll(accounts);
        this.headerTitle = title;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customer_account_list_dialog_header, parent, false);
            ((TextView)itemView.findViewById(R.id.header)).setText(headerTitle);
            return new AccountViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customer_account_list_dialog_item, parent, false);
            itemView.setOnClickListener(this::onItemClick);
            return new AccountViewHolder(itemView);
        }
    }

    private void onItemClick(View v) {
        // The tag is the account index written in onBindViewHolder, not the adapter position.
        int position = (int) v.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            // A full refresh is needed because the previously selected row must also clear its
            // icon.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // The header occupies position 0.
            int pos = position - 1;
            holder.itemView.findViewById(R.id.select_icon).setSelected(pos == selectedPosition);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(accounts.get(pos).getCustomerName());
            // Example: adapter position 3 binds accounts.get(2) and tags the row with 2.
            holder.itemView.setTag(pos);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size() + 1;
    }

    @Nullable
    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}
