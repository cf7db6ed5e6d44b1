// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): which channel a stream is of.
package com.hikvision.netsdk;

public class NET_DVR_STREAM_INFO {
    public int dwChannel;
}
