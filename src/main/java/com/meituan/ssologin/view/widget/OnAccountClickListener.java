/*
 * Receives a tapped account row: its view, its account and its adapter position.
 */
package com.meituan.ssologin.view.widget;

import android.view.View;

import com.meituan.ssologin.entity.SelectAccountInfo;

public interface OnAccountClickListener {
    void onItemClick(View view, SelectAccountInfo accountInfo, int position);
}
