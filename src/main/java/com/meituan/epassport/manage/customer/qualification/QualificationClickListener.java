/*
 * Click listener bound to one list position. On click, it calls onQualificationClick on its
 * SubmitQualificationFragment with that position and the clicked view, so each position needs its
 * own instance.
 */
package com.meituan.epassport.manage.customer.qualification;

import android.view.View;

class QualificationClickListener implements View.OnClickListener {
    private final SubmitQualificationFragment fragment;
    private final int position;

    public QualificationClickListener(final SubmitQualificationFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.onQualificationClick(this.position, view);
    }
}
