package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the card scanner UI kit's loading view: the image being recognized, a spinner and a
 * message.
 */
public class ImageLoadingView extends FrameLayout {
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView message;

    public ImageLoadingView(Context context) {
        this(context, null);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        progress = new ProgressBar(context);
        message = new TextView(context);
        addView(image);
        addView(progress);
        addView(message);
    }

    public void setImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void stop() {
        progress.setVisibility(GONE);
    }
}
