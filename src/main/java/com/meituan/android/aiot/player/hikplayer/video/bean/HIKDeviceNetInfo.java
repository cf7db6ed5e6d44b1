package com.meituan.android.aiot.player.hikplayer.video.bean;

import java.io.Serializable;

/**
 * Address and credentials of a recorder.
 */
public class HIKDeviceNetInfo implements Serializable {
    public String m_szIp;
    public String m_szPort;
    public String m_szUserName;
    public String m_szPassword;
}
