// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): a channel's compression settings.
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSIONCFG_V30 {
    public NET_DVR_COMPRESSION_INFO_V30 struNormHighRecordPara = new NET_DVR_COMPRESSION_INFO_V30();
}
