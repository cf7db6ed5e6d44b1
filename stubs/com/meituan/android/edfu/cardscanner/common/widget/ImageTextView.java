package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the card scanner UI kit's selectable icon with a caption.
 */
public class ImageTextView extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(boolean selected);
    }

    private final ImageView image;
    private final TextView text;
    private OnSelectListener listener;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        text = new TextView(context);
        addView(image);
        addView(text);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(isSelected());
            }
        });
    }

    public void setImageAndText(int drawable, String caption) {
        image.setImageResource(drawable);
        text.setText(caption);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
