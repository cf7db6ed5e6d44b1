// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): one stream's compression settings.
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_INFO_V30 {
    /** Resolution index of the recorder's table. */
    public byte byResolution;
}
