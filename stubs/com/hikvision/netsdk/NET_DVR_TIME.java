// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk): a recorder time (wall-clock fields in the recorder's time zone).
package com.hikvision.netsdk;

public class NET_DVR_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
