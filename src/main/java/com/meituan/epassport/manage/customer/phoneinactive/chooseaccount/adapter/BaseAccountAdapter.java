/*
 * The shared type the dialog holds, so it can ask any of the three list adapters for the chosen
 * account, or get null.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public abstract class BaseAccountAdapter<V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {

    @Nullable
    public abstract CustomerAccountInfo.AccountInfo getSelectedAccount();
}
