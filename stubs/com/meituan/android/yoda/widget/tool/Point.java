// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): one point of a finger trace.
package com.meituan.android.yoda.widget.tool;

public class Point {
    public final float x;
    public final float y;
    public final long time;
    public final float pressure;

    public Point(float x, float y, long time, float pressure) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.pressure = pressure;
    }
}
