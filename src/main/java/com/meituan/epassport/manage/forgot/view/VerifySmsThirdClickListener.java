/*
 * Click listener that forwards each click, with its view, to onThirdClick on the
 * EPassportVerifySmsFragment passed to its constructor.
 */
package com.meituan.epassport.manage.forgot.view;

import android.view.View;

class VerifySmsThirdClickListener implements View.OnClickListener {
    private final EPassportVerifySmsFragment fragment;

    public VerifySmsThirdClickListener(EPassportVerifySmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onThirdClick(v);
    }
}
