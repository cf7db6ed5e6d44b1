/*
 * Three stages declared in order INIT, MIDDLE, END, with ordinals 0 to 2.
 */
package com.sankuai.xm.monitor;

public enum AsyncStage {
    INIT,
    MIDDLE,
    END;
}
