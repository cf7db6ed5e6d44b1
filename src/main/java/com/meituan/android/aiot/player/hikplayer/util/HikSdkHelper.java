/*
 * Wraps the recorder SDK's singleton: one-time start-up, its last error as text, conversions
 * between Calendar and the SDK's two time structures, and play-by-time. Play-by-time opens a
 * range, starts it and, when asked, seeks inside it. deviceList is a copy-on-write list, so
 * iterating it sees a snapshot even while another thread adds to it.
 */
package com.meituan.android.aiot.player.hikplayer.util;

import android.content.Context;
import android.view.SurfaceHolder;

import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.NET_DVR_VOD_PARA;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKDeviceInfo;
import com.sun.jna.Pointer;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's entry to the recorder SDK: start-up, the logged-in recorders, times and the
 * play-by-time start.
 */
public class HikSdkHelper {
    private static final String TAG = "HikSdkHelper";

    /** The recorders this process has logged in to (or tried to). */
    public static final List<HIKDeviceInfo> deviceList = new CopyOnWriteArrayList<>();

    /**
     * Stays false after a failed NET_DVR_Init, so the next init() call tries again; init() is
     * synchronized so two threads cannot start the SDK together.
     */
    private static boolean initialized;

    public static synchronized void init() {
        if (!initialized) {
            initialized = HCNetSDK.getInstance().NET_DVR_Init();
            HikLog.info(TAG, "NET_DVR_Init " + initialized);
        }
    }

    public static String getLastErrorCode() {
        return String.valueOf(HCNetSDK.getInstance().NET_DVR_GetLastError());
    }

    public static void setDvrTime(NET_DVR_TIME time, Calendar calendar) {
        time.dwYear = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11 while the SDK expects 1 to 12, e.g. March is 2 in Calendar
        // and is written as 3.
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
    }

    public static void setDvrTime(HCNetSDKByJNA.NET_DVR_TIME_V50 time, Calendar calendar) {
        // The V50 structure holds the year as a short and the other parts as bytes; month, day,
        // hour, minute and second all fit in a byte.
        time.wYear = (short) calendar.get(Calendar.YEAR);
        time.byMonth = (byte) (calendar.get(Calendar.MONTH) + 1);
        time.byDay = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        time.byHour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        time.byMinute = (byte) calendar.get(Calendar.MINUTE);
        time.bySecond = (byte) calendar.get(Calendar.SECOND);
    }

    public static long toTimeMillis(NET_DVR_TIME time) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes milliseconds and every other field first, so the result falls on a whole
        // second; the fields are read in the device's default time zone.
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTimeInMillis();
    }

    /**
     * Opens the stream of the given range and starts it; a start position inside the range is
     * sought to. Returns the playback handle, or a negative value.
     */
    public static int playBackByTime(int userId, NET_DVR_VOD_PARA para, long startTime) {
        HCNetSDK sdk = HCNetSDK.getInstance();
        // A negative handle from the SDK is passed straight back; the reason can be read with
        // getLastErrorCode().
        int handle = sdk.NET_DVR_PlayBackByTime_V40(userId, para);
        if (handle < 0) {
            return handle;
        }
        // 1: NET_DVR_PLAYSTART
        if (!sdk.NET_DVR_PlayBackControl_V40(handle, 1, null, 0, null)) {
            // If starting fails, the opened stream is stopped so its handle is not left open, and
            // -1 is returned in place of the handle.
            sdk.NET_DVR_StopPlayBack(handle);
            return -1;
        }
        long begin = toTimeMillis(para.struBeginTime);
        long end = toTimeMillis(para.struEndTime);
        // Seeking happens only for a start strictly inside the range: for a range of 10:00 to
        // 11:00, a start of 10:20 seeks there, while 10:00 itself or 11:05 plays from the range's
        // beginning.
        if (startTime > begin && startTime < end) {
            HCNetSDKByJNA.NET_DVR_TIME_V50 seekTime = new HCNetSDKByJNA.NET_DVR_TIME_V50();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            setDvrTime(seekTime, calendar);
            // write() copies the Java fields into the structure's native memory before its pointer
            // goes to the SDK; without it the SDK would read whatever that memory held before.
            seekTime.write();
            // 28: NET_DVR_PLAYSETTIME, seek by absolute time
            HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackControl_V40(handle, 28, seekTime.getPointer(),
                    seekTime.size(), Pointer.NULL, 0);
        }
        return handle;
    }

    public static boolean stopPlayBack(int handle) {
        return HCNetSDK.getInstance().NET_DVR_StopPlayBack(handle);
    }

    public static int playBackSurfaceChanged(int handle, int index, SurfaceHolder holder) {
        return HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged_jni(handle, index, holder);
    }

    /** A new file path for a captured frame under files/HIKPlayerImage. */
    public static String createCapturePath(Context context) {
        // The directory is created if absent; the file name is the current time in milliseconds
        // plus .jpg.
        File dir = new File(context.getFilesDir(), "HIKPlayerImage");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
