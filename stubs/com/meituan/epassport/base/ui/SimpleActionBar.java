// Stand-in for the EPassport SDK's title bar (outside code): a back icon and a title.
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleActionBar extends LinearLayout {
    private final ImageView back;
    private final TextView title;

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new ImageView(context);
        title = new TextView(context);
        addView(back);
        addView(title);
    }

    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setBackIcon(Drawable icon) {
        back.setImageDrawable(icon);
    }

    public void setBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
