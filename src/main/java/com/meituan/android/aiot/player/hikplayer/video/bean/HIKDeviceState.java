/*
 * Keeps two integer state values for a device, both starting at 0. reset() puts both back to 0 so
 * the object can be reused.
 */
package com.meituan.android.aiot.player.hikplayer.video.bean;

import java.io.Serializable;

public class HIKDeviceState implements Serializable {
    public int m_iLogState = 0;
    public int m_iAlarmState = 0;

    public void reset() {
        m_iLogState = 0;
        m_iAlarmState = 0;
    }

}
