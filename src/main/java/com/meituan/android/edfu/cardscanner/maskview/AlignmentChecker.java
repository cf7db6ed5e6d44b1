/*
 * Decides from a frame width ratio whether the frame counts as aligned.
 */
package com.meituan.android.edfu.cardscanner.maskview;

public interface AlignmentChecker {
    boolean isAligned(float frameWidthRatio);
}
