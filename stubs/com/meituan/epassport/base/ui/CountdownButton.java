// Stand-in for the EPassport SDK (outside code): the "get code" button. resetCountdown() starts a 60 s countdown
// (the button shows the seconds left and is disabled); at its end the completion listener is told;
// stopCountdown() ends it and gives the button back its text.
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountdownButton extends Button {
    public interface CompletionListener {
        void onComplete();
    }

    private static final long SECONDS = 60;
    private CompletionListener completionListener;
    private CountDownTimer timer;
    private CharSequence idleText;
    private boolean needThemeColor;

    public CountdownButton(Context context) {
        super(context);
    }

    public void setNeedThemeColor(boolean need) {
        needThemeColor = need;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void resetCountdown() {
        stopCountdown();
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        }.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
        }
        setEnabled(true);
    }
}
