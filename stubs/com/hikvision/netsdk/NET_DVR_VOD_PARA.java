// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): a play-by-time request.
package com.hikvision.netsdk;

public class NET_DVR_VOD_PARA {
    public NET_DVR_TIME struBeginTime = new NET_DVR_TIME();
    public NET_DVR_TIME struEndTime = new NET_DVR_TIME();
    public byte byStreamType;
    public NET_DVR_STREAM_INFO struIDInfo = new NET_DVR_STREAM_INFO();
    /** The surface the stream is drawn on. */
    public Object hWnd;
}
