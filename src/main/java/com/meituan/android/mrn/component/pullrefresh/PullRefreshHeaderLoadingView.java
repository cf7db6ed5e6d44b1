package com.meituan.android.mrn.component.pullrefresh;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.mrn.R;
import com.squareup.picasso.Picasso;

/**
 * The pull-to-refresh header of an MRN list: the idle image above a tip; the loading image is kept for the
 * refresh. Images are loaded from their uri (the scene token is the privacy scene the page loads them under).
 */
public class PullRefreshHeaderLoadingView extends LinearLayout {
    private final ImageView imageView;
    private final TextView tipView;
    private String idleUri = "";
    private String loadingUri = "";

    public PullRefreshHeaderLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        tipView = new TextView(context);
        tipView.setText(R.string.mrn_pull_refresh_tip);
        addView(imageView);
        addView(tipView);
    }

    public void setTipVisible(Boolean visible) {
        tipView.setVisibility(visible == null || visible ? View.VISIBLE : View.GONE);
    }

    public void setIdleImage(String uri, String sceneToken) {
        idleUri = uri;
        showImage();
    }

    public void setLoadingImage(String uri, String sceneToken) {
        loadingUri = uri;
    }

    private void showImage() {
        String uri = idleUri;
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(getContext()).load(Uri.parse(uri)).into(imageView);
    }
}
