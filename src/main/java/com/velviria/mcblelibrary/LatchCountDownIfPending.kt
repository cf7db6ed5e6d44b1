/*
 * Counts the captured latch down only while its count is still above zero.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

internal class LatchCountDownIfPending(private val latch: CountDownLatch) : () -> Unit {
    override fun invoke() {
        if (latch.count > 0) {
            latch.countDown()
        }
    }
}
