/*
 * A bare row holder that only wraps an inflated view; each adapter looks up the child views itself
 * when binding.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public AccountViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
