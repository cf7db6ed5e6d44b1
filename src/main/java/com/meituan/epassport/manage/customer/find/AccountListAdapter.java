/*
 * Shows a list of accounts, each with its login and phone, in a RecyclerView and lets the user
 * select one row at a time. A click on an account whose isSubmit() is true shows a toast and
 * changes nothing. A click on any other account records its position, passes the account to the
 * listener and rebinds every row. The rebind gives only the recorded row the selected background
 * and check icon. Accounts with isSubmit() true are drawn with faded text, and clearSelection puts
 * the list back to having no selected row.
 */
package com.meituan.epassport.manage.customer.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.AppResources;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    private List<CustomerAccountInfo.AccountInfo> accounts;

    /**
     * -1 means no row is selected. Every bind compares its position against this value, so after
     * notifyDataSetChanged only one row can look selected.
     */
    private int selectedPosition = -1;

    private OnAccountClickListener listener;

    /**
     * The list reference itself is kept. Changes the caller makes to that list appear after the
     * next notify call.
     */
    public AccountListAdapter(Activity activity, List<CustomerAccountInfo.AccountInfo> accountInfos) {
        context = activity;
        accounts = accountInfos;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.Layout.customer_account_list_item, parent, false);
        final AccountViewHolder holder = new AccountViewHolder(view);
        // One click handler is attached per created holder. It reads the holder's current adapter
        // position at click time, so a recycled holder reports the row it shows now.
        view.setOnClickListener(v -> handleItemClick(holder, v));
        return holder;
    }

    private void handleItemClick(AccountViewHolder holder, View v) {
        // A click that arrives while the holder has no adapter position, for example during a
        // pending layout or removal, is ignored.
        int index = holder.getAdapterPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        // Accounts with a pending change request cannot be selected, and the earlier selection
        // stays as it was.
        if (null != accounts.get(index) && accounts.get(index).isSubmit()) {
            ToastUtils.show(context, "该账号有待审核的变更申请，请勿重复提交");
            return;
        }
        selectedPosition = index;
        if (listener != null) {
            listener.onclick(accounts.get(selectedPosition));
        }
        // The icon on the clicked holder is shown at once. notifyDataSetChanged then rebinds all
        // rows, which hides the icon on the row that was selected before.
        holder.selectIcon.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the list leaves the holder as it is.
        if (accounts == null || accounts.size() <= position) return;
        CustomerAccountInfo.AccountInfo accountInfo = accounts.get(position);

        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        accountViewHolder.loginText.setText(accountInfo.getLogin());
        accountViewHolder.phoneText.setText(accountInfo.getPhone());
        // A row whose account has isSubmit() true never shows as selected, even if its position
        // matches selectedPosition.
        if (position == selectedPosition && !accountInfo.isSubmit()) {
            accountViewHolder.layout.setSelected(true);
            accountViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            accountViewHolder.layout.setSelected(false);
            accountViewHolder.selectIcon.setVisibility(View.GONE);
        }

        // Accounts with a pending change request are shown dimmed
        applyTextAlpha(accountViewHolder.loginText, !accountInfo.isSubmit());
        applyTextAlpha(accountViewHolder.phoneText, !accountInfo.isSubmit());
        applyTextAlpha(accountViewHolder.bindPhoneTitle, !accountInfo.isSubmit());

    }

    /**
     * Only the alpha of the current text colour is replaced, and its RGB is kept: true gives alpha
     * 255 and false gives alpha 100. For example, 0xFF333333 with false becomes 0x64333333, and a
     * later call with true brings it back to 0xFF333333. The alpha is set, not multiplied, so
     * repeated binds never fade the text further.
     */
    private void applyTextAlpha(TextView textView, boolean alpha) {
        int oldColor = textView.getCurrentTextColor();
        if (alpha) {
            textView.setTextColor(Color.argb(255, Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor)));
        } else {
            textView.setTextColor(Color.argb(100, Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor)));
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gets the account the user selected. It is never called for an account with a pending change
     * request.
     */
    public interface OnAccountClickListener {
        void onclick(CustomerAccountInfo.AccountInfo accountInfo);
    }

    /**
     * Looks up the row's child views once per holder so binds can reuse them.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;
        TextView loginText;
        TextView phoneText;
        ImageView selectIcon;
        TextView bindPhoneTitle;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(AppResources.Id.custom_item);
            loginText = (TextView) itemView.findViewById(AppResources.Id.item_title);
            phoneText = (TextView) itemView.findViewById(AppResources.Id.phone_number);
            selectIcon = (ImageView) itemView.findViewById(AppResources.Id.select_icon);
            bindPhoneTitle = (TextView) itemView.findViewById(AppResources.Id.bind_phone_title);
        }
    }
}
