package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown ("60s"), e.g. before an SMS code may be sent again; at 0 it shows its idle text.
 */
public class TimerTextView extends TextView {
    private CharSequence idleText = "";

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int seconds, CharSequence idle) {
        idleText = idle;
        updateText(seconds);
    }

    void updateText(int seconds) {
        if (seconds <= 0) {
            setText(idleText);
            setEnabled(true);
            return;
        }
        setEnabled(false);
        setText(seconds + "s");
        postDelayed(new TimerRunnable(this, seconds - 1), 1000);
    }
}
