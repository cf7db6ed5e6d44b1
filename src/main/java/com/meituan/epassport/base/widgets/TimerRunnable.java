/*
 * Runnable that calls updateText on its TimerTextView with the seconds value fixed at
 * construction, so a different value needs a new instance.
 */
package com.meituan.epassport.base.widgets;

class TimerRunnable implements Runnable {
    private final TimerTextView textView;

    private final int seconds;

    public TimerRunnable(final TimerTextView textView, final int seconds) {
        this.textView = textView;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        this.textView.updateText(this.seconds);
    }
}
