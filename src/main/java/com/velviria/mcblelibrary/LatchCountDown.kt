/*
 * Function object that counts the captured latch down by one per call.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

internal class LatchCountDown(private val latch: CountDownLatch) : () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}
