/*
 * Lists accounts with no title rows, so the adapter position and the account index are the same
 * number. A click reads the position from the row's tag, stores it, and rebinds every row so only
 * the stored row shows its icon as selected. getSelectedAccount returns null until some row has
 * been clicked.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.NonNull;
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

public class SingleAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * NO_POSITION (-1) fails the range check in getSelectedAccount, so the result is null before
     * any click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();

    public SingleAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts) {
        // Copies the entries, so later changes to the caller's list do not affect the rows or the
        // selected index.
        this.accounts.addAll(accounts);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_account_list_dialog_item, parent, false);
        itemView.setOnClickListener(this::onItemClick);
        return new AccountViewHolder(itemView);
    }

    private void onItemClick(View v) {
        // The tag is written in onBindViewHolder, so a row is clickable only after it has been
        // bound.
        int position = (int) v.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            // Rebinding every row clears the icon on the old selection as well as setting it on
            // the new one.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        holder.itemView.findViewById(R.id.select_icon).setSelected(position == selectedPosition);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(accounts.get(position).getCustomerName());
        // The tag stores the position so the shared click handler can tell which row was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        }
        return null;
    }
}
