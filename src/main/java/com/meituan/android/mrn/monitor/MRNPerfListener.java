/*
 * A callback contract for receiving a view's timing points and releasing its resources.
 */
package com.meituan.android.mrn.monitor;

public interface MRNPerfListener {

    public void release();

    public void setStartTime(long time);

    public void setEndTime(long time);

    public void setFirstRenderTime(long time);

    public void setReadyTime(long time);

}
