/*
 * Sends clicks on a view to onVoicePrintClick of the VoicePrintVerifyFragment passed to create,
 * with the clicked view passed through unchanged.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class VoicePrintClickListener implements View.OnClickListener {
    private final VoicePrintVerifyFragment fragment;

    private VoicePrintClickListener(VoicePrintVerifyFragment voicePrintVerifyFragment) {
        this.fragment = voicePrintVerifyFragment;
    }

    public static View.OnClickListener create(VoicePrintVerifyFragment voicePrintVerifyFragment) {
        return new VoicePrintClickListener(voicePrintVerifyFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The fragment is held by a strong final reference, so it stays reachable for as long as
        // the view keeps this listener.
        this.fragment.onVoicePrintClick(view);
    }
}
