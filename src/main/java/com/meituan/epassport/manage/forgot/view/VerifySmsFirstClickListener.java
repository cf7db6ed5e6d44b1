/*
 * Click listener that forwards each click, with its view, to onFirstClick on the
 * EPassportVerifySmsFragment passed to its constructor.
 */
package com.meituan.epassport.manage.forgot.view;

import android.view.View;

class VerifySmsFirstClickListener implements View.OnClickListener {
    private final EPassportVerifySmsFragment fragment;

    public VerifySmsFirstClickListener(EPassportVerifySmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onFirstClick(v);
    }
}
