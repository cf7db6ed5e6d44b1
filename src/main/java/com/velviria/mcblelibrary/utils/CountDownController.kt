/*
 * Wraps an Android CountDownTimer so a countdown can be restarted, with ticks and completion
 * forwarded to replaceable lambda properties and isRunning tracking whether a timer is live.
 */
package com.velviria.mcblelibrary.utils

import android.os.CountDownTimer

class CountDownController(
    private val millisInFuture: Long,   // 倒计时总时长
    private val countDownInterval: Long // 时间间隔
) {

    private var timer: CountDownTimer? = null

    // 外部 onTick 回调，传递剩余时间
    var onTick: ((millisUntilFinished: Long) -> Unit)? = null

    // 外部 onFinish 回调
    var onFinish: (() -> Unit)? = null

    // 当前是否正在倒计时
    var isRunning = false

    fun start2() {
        // Cancelling first ensures a restart never leaves two timers ticking.
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                onTick?.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                onFinish?.invoke()
                // isRunning is cleared only after the external onFinish callback returns.
                isRunning = false
            }
        }.start()
        isRunning = true
    }

    fun cancel() {
        timer?.cancel()
        isRunning = false
    }
}
