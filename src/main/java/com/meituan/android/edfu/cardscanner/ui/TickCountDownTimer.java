/*
 * Forwards CountDownTimer ticks and completion to a TickListener; with no listener set, both are
 * dropped.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.os.CountDownTimer;

public class TickCountDownTimer extends CountDownTimer {

    public  interface TickListener {
        void onTick2(long millisUntilFinished);

        void onFinish2();
    }

    public TickCountDownTimer(long millisInFuture, long countDownInterval,TickListener l) {
        super(millisInFuture, countDownInterval);
        listener = l ;
    }
    /**
     * Public and mutable, so the listener can be swapped or cleared while the timer runs.
     */
    public TickListener listener = null;

    @Override
    public void onTick(long millisUntilFinished) {
        if(listener != null){
            listener.onTick2(millisUntilFinished);

        }
    }

    @Override
    public void onFinish() {
        if(listener != null){
            listener.onFinish2();
        }
    }
}
