/*
 * Holds one device's session data. It stores a UUID identity, the user id and login flag (both -1
 * at first), a name, and a HIKDeviceState. It also keeps device info in both JNA V40 and JNI V30
 * structure forms, plus network info.
 */
package com.meituan.android.aiot.player.hikplayer.video.bean;

import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

import java.io.Serializable;
import java.util.UUID;

public class HIKDeviceInfo implements Serializable {
    public String m_szUUID;

    public int m_lUserID = -1;

    public byte m_byLoginFlag = -1;

    public String m_szDevName;
    public HIKDeviceState m_struDevState = new HIKDeviceState();
    public HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40 m_struDeviceInfoV40_jna;
    public NET_DVR_DEVICEINFO_V30 m_struDeviceInfoV30_jni;
    public HIKDeviceNetInfo m_struNetInfo;

    /**
     * The no-arg constructor generates a random UUID. The other constructor takes an id the caller
     * already has.
     */
    public HIKDeviceInfo() {
        m_szUUID = UUID.randomUUID().toString();
    }

    public HIKDeviceInfo(String uuid) {
        m_szUUID = uuid;
    }
}
