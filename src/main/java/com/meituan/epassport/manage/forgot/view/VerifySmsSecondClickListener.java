/*
 * Click listener that forwards each click, with its view, to onSecondClick on the
 * EPassportVerifySmsFragment passed to its constructor.
 */
package com.meituan.epassport.manage.forgot.view;

import android.view.View;

class VerifySmsSecondClickListener implements View.OnClickListener {
    private final EPassportVerifySmsFragment fragment;

    public VerifySmsSecondClickListener(EPassportVerifySmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onSecondClick(v);
    }
}
