// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): the device facts of a JNI login.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum;
}
