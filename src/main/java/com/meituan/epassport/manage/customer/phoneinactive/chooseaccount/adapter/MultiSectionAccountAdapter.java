/*
 * Lists two groups of accounts in one list, each under its own title row. The order is title one,
 * the entries of accounts, title two, then the entries of accounts2, so the count is both sizes
 * plus two. The selection is one joined index across both lists. Indices 0 to accounts.size()-1
 * point into accounts, and higher indices point into accounts2 after subtracting accounts.size().
 * Each row carries that joined index in its tag, and getSelectedAccount maps it back to the right
 * list.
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

public class MultiSectionAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * -1 until the first click, so getSelectedAccount matches neither range and returns null.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private String titleOne;
    private String titleTwo;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();
    /**
     * Entries shown under titleTwo; their joined indices start at accounts.size().
     */
    private final List<CustomerAccountInfo.AccountInfo> accounts2 = new ArrayList<>();

    private static final int TYPE_TITLE_ONE = 1;
    private static final int TYPE_TITLE_TWO = 2;
    private static final int TYPE_ITEM_ONE = 3;
    private static final int TYPE_ITEM_TWO = 4;

    public MultiSectionAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts,
                                      List<CustomerAccountInfo.AccountInfo> accounts2,
                                      String titleOne,
                                      String titleTwo) {
        this.accounts.addAll(accounts);
        this.accounts2.addAll(accounts2);
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE_ONE || viewType == TYPE_TITLE_TWO) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customer_account_list_dialog_header, parent, false);
            // Both title types share one layout, so the title text is set in onBindViewHolder
            // rather than here.
            return new AccountViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customer_account_list_dialog_item, parent, false);
            itemView.setOnClickListener(this::onItemClick);
            return new AccountViewHolder(itemView);
        }
    }

    private void onItemClick(View v) {
        int position = (int) v.getTag();
        // The whole list is rebound because the old selection may be in the other section.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE_ONE) {
            ((TextView) holder.itemView.findViewById(R.id.header)).setText(titleOne);
        } else if (type == TYPE_TITLE_TWO) {
            ((TextView) holder.itemView.findViewById(R.id.header)).setText(titleTwo);
        } else if (type == TYPE_ITEM_ONE) {
            // Example: with accounts of size 2, positions 1 and 2 become indices 0 and 1.
            int pos = position - 1;
            holder.itemView.findViewById(R.id.select_icon).setSelected(pos == selectedPosition);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(accounts.get(pos).getCustomerName());
            holder.itemView.setTag(pos);
        } else if (type == TYPE_ITEM_TWO) {
            // Skip both section titles; the index continues after the first section's accounts.
            int joinedIndex = position - 2;
            // Example: with sizes 2 and 2, position 4 gives joinedIndex 2, which is
            // accounts2.get(0), and position 5 gives 3, which is accounts2.get(1).
            holder.itemView.findViewById(R.id.select_icon).setSelected(joinedIndex == selectedPosition);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(accounts2.get(joinedIndex - accounts.size()).getCustomerName());
            holder.itemView.setTag(joinedIndex);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size() + accounts2.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // titleTwo comes after the first title and every entry in accounts.
        int titleTwoPosition = accounts.size() + 1;
        // Example: with accounts of size 2, title two sits at position 3, positions 1 and 2 are
        // first-section items, and 4 onward are second-section items. With accounts empty, title
        // two directly follows title one at position 1.
        if (position == 0) {
            return TYPE_TITLE_ONE;
        } else if (position == titleTwoPosition) {
            return TYPE_TITLE_TWO;
        } else if (position < titleTwoPosition) {
            return TYPE_ITEM_ONE;
        } else {
            return TYPE_ITEM_TWO;
        }
    }

    @Nullable
    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        // Example: with accounts of size 2, a joined index of 3 returns accounts2.get(1).
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        } else if (selectedPosition >= accounts.size() && selectedPosition < accounts.size() + accounts2.size()) {
            return accounts2.get(selectedPosition - accounts.size());
        }
        return null;
    }
}
