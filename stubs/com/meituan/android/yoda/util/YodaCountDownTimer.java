// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a countdown that shows the seconds left on the send button.
package com.meituan.android.yoda.util;

import android.os.CountDownTimer;

public class YodaCountDownTimer {
    public interface TextCallback {
        void onText(String text);
    }

    private final CountDownTimer timer;
    private boolean running;

    private YodaCountDownTimer(long total, long interval, TextCallback onTick, Runnable onFinish) {
        timer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTick.onText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                running = false;
                onFinish.run();
            }
        };
    }

    public static YodaCountDownTimer create(long total, long interval, TextCallback onTick, Runnable onFinish) {
        return new YodaCountDownTimer(total, interval, onTick, onFinish);
    }

    public void start() {
        running = true;
        timer.start();
    }

    public void cancel() {
        running = false;
        timer.cancel();
    }

    public boolean isRunning() {
        return running;
    }
}
