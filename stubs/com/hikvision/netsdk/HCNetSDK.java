// Stand-in for the Hikvision network SDK (JNI, com.hikvision.netsdk) and the recorders it talks to.
// No recorder is reached: each Recorder added with addRecorder() is one NVR on the LAN, with its
// accounts, its recorded clips per channel, its motion-detection config and its resolution. Logins,
// play-by-time, the playback clock (OSD time, pause, speed, seek), file search, configs and reboots
// are answered from that input. The JNA side (com.hcnetsdk.jna) works on the same recorders.
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers JNI calls from Recorder objects registered with addRecorder, so no network is used.
 * Login ids, playback handles and search handles are all drawn from the one ids counter.
 */
public class HCNetSDK {
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_ORDER_ERROR = 12;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_USERNOTEXIST = 47;

    private static final HCNetSDK INSTANCE = new HCNetSDK();
    private static final Map<String, Recorder> RECORDERS = new ConcurrentHashMap<>();

    private final Map<Integer, Recorder> users = new ConcurrentHashMap<>();
    private final Map<Integer, Playback> playbacks = new ConcurrentHashMap<>();
    private final Map<Integer, List<long[]>> searches = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile int lastError;
    private volatile boolean initialized;

    /** One recorder on the LAN: input of the stand-in. */
    public static final class Recorder {
        public final String ip;
        public final String userName;
        public final String password;
        /** Channel → recorded clips {start, end} in ms. */
        public final Map<Integer, List<long[]>> clips = new ConcurrentHashMap<>();
        /** Channel → the ISAPI motion-detection XML. */
        public final Map<Integer, String> motionDetection = new ConcurrentHashMap<>();
        public volatile byte resolution = 19;
        public final AtomicInteger reboots = new AtomicInteger();
        public final AtomicInteger logouts = new AtomicInteger();

        Recorder(String ip, String userName, String password) {
            this.ip = ip;
            this.userName = userName;
            this.password = password;
        }

        public Recorder addClip(int channel, long startMs, long endMs) {
            clips.computeIfAbsent(channel, c -> new ArrayList<>()).add(new long[]{startMs, endMs});
            return this;
        }
    }

    /** One running playback: its range and its clock. */
    public static final class Playback {
        final Recorder recorder;
        final int channel;
        final long begin;
        final long end;
        long position;
        long anchor;
        int speed = 1;
        /**
         * A new playback stays paused at its begin time until control code 1 or 4 starts the
         * clock.
         */
        boolean paused = true;

        Playback(Recorder recorder, int channel, long begin, long end) {
            this.recorder = recorder;
            this.channel = channel;
            this.begin = begin;
            this.end = end;
            this.position = begin;
        }

        public synchronized long now() {
            // Example: position 1000, anchor 5 s ago and speed 2 give 1000 + 5000 × 2 = 11000,
            // clamped to end.
            long p = paused ? position : position + (System.currentTimeMillis() - anchor) * speed;
            return Math.min(p, end);
        }

        public long begin() {
            return begin;
        }

        public long end() {
            return end;
        }

        public synchronized void seek(long to) {
            move(to);
        }

        synchronized void move(long to) {
            position = Math.max(begin, Math.min(to, end));
            anchor = System.currentTimeMillis();
        }

        synchronized void run(boolean on) {
            position = now();
            anchor = System.currentTimeMillis();
            paused = !on;
        }

        synchronized void speed(int s) {
            position = now();
            anchor = System.currentTimeMillis();
            speed = s;
        }
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public static Recorder addRecorder(String ip, String userName, String password) {
        Recorder r = new Recorder(ip, userName, password);
        RECORDERS.put(ip, r);
        return r;
    }

    public boolean NET_DVR_Init() {
        initialized = true;
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    private boolean fail(int code) {
        lastError = code;
        return false;
    }

    /** A login by address and credentials; -1 with the error set when refused. */
    public int login(String ip, String userName, String password) {
        Recorder r = RECORDERS.get(ip);
        if (!initialized || r == null) {
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
            return -1;
        }
        if (!r.userName.equals(userName) || !r.password.equals(password)) {
            fail(NET_DVR_PASSWORD_ERROR);
            return -1;
        }
        int id = ids.getAndIncrement();
        users.put(id, r);
        return id;
    }

    public Recorder recorderOf(int userId) {
        Recorder r = users.get(userId);
        if (r == null) {
            fail(NET_DVR_USERNOTEXIST);
        }
        return r;
    }

    public boolean logout(int userId) {
        Recorder r = users.remove(userId);
        if (r == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        r.logouts.incrementAndGet();
        return true;
    }

    public boolean reboot(int userId) {
        Recorder r = recorderOf(userId);
        if (r == null) {
            return false;
        }
        r.reboots.incrementAndGet();
        // a rebooting recorder drops every session it had
        users.values().removeIf(x -> x == r);
        playbacks.values().removeIf(p -> p.recorder == r);
        return true;
    }

    public Playback playback(int handle) {
        Playback p = playbacks.get(handle);
        if (p == null) {
            fail(NET_DVR_ORDER_ERROR);
        }
        return p;
    }

    public static long toMillis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    public static void fill(NET_DVR_TIME t, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    public int NET_DVR_PlayBackByTime_V40(int userId, NET_DVR_VOD_PARA para) {
        Recorder r = recorderOf(userId);
        if (r == null) {
            return -1;
        }
        long begin = toMillis(para.struBeginTime);
        long end = toMillis(para.struEndTime);
        if (end <= begin) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        int handle = ids.getAndIncrement();
        playbacks.put(handle, new Playback(r, para.struIDInfo.dwChannel, begin, end));
        return handle;
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        return playbacks.remove(handle) != null || fail(NET_DVR_ORDER_ERROR);
    }

    public int NET_DVR_PlayBackSurfaceChanged_jni(int handle, int index, Object surface) {
        return playback(handle) == null ? -1 : 0;
    }

    /**
     * Playback control: 1 start, 3 pause, 4 resume, 5 faster / 6 slower to the factor in dwInLen,
     * 7 normal speed.
     */
    public boolean NET_DVR_PlayBackControl_V40(int handle, int code, byte[] in, int dwInLen, Object out) {
        Playback p = playback(handle);
        if (p == null) {
            return false;
        }
        switch (code) {
            case 1:
            case 4:
                p.run(true);
                return true;
            case 3:
                p.run(false);
                return true;
            case 5:
            case 6:
                // Codes 5 and 6 both set the speed to dwInLen (at least 1), so 6 speeds up as 5
                // does, unlike the SDK, where 6 slows playback.
                p.speed(Math.max(1, dwInLen));
                return true;
            case 7:
                p.speed(1);
                return true;
            default:
                return fail(NET_DVR_PARAMETER_ERROR);
        }
    }

    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        Recorder r = recorderOf(userId);
        if (r == null) {
            return -1;
        }
        long from = toMillis(cond.struStartTime);
        long to = toMillis(cond.struStopTime);
        List<long[]> found = new ArrayList<>();
        List<long[]> clips = r.clips.get(cond.lChannel);
        if (clips != null) {
            for (long[] c : clips) {
                if (c[1] >= from && c[0] <= to) {
                    found.add(c);
                }
            }
        }
        int handle = ids.getAndIncrement();
        searches.put(handle, found);
        return handle;
    }

    /** 1000 with the next file, 1001 when nothing was found, 1003 after the last one. */
    public int NET_DVR_FindNextFile_V30(int handle, NET_DVR_FINDDATA_V30 data) {
        List<long[]> found = searches.get(handle);
        if (found == null) {
            fail(NET_DVR_ORDER_ERROR);
            return -1;
        }
        synchronized (found) {
            if (found.isEmpty()) {
                // Never answers 1002 (still searching) as the SDK may. 1001 comes only while the
                // data object's sFileName is still null, so reusing a filled object gives 1003
                // instead.
                return data.sFileName == null ? 1001 : 1003;
            }
            long[] c = found.remove(0);
            fill(data.struStartTime, c[0]);
            fill(data.struStopTime, c[1]);
            // File names are built from the search handle and the clip's start time, not names the
            // recorder stores.
            data.sFileName = "ch" + handle + "_" + c[0];
            return 1000;
        }
    }

    public boolean findClose(int handle) {
        return searches.remove(handle) != null || fail(NET_DVR_ORDER_ERROR);
    }

    /** 1040: a channel's compression settings. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Object config) {
        Recorder r = recorderOf(userId);
        if (r == null) {
            return false;
        }
        // Only command 1040 with a compression config is served; any other gives the parameter
        // error.
        if (command != 1040 || !(config instanceof NET_DVR_COMPRESSIONCFG_V30)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        ((NET_DVR_COMPRESSIONCFG_V30) config).struNormHighRecordPara.byResolution = r.resolution;
        return true;
    }

    /** ISAPI pass-through: GET / PUT of /ISAPI/ContentMgmt/InputProxy/channels/{ch}/video/motionDetection. */
    public String isapi(int userId, String request, String body) {
        Recorder r = recorderOf(userId);
        if (r == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(GET|PUT) /ISAPI/ContentMgmt/InputProxy/channels/(\\d+)/video/motionDetection").matcher(request);
        if (!m.matches()) {
            fail(NET_DVR_PARAMETER_ERROR);
            return null;
        }
        int channel = Integer.parseInt(m.group(2));
        if ("PUT".equals(m.group(1))) {
            if (body == null || !body.contains("<MotionDetection")) {
                fail(NET_DVR_PARAMETER_ERROR);
                return null;
            }
            r.motionDetection.put(channel, body);
            return "<ResponseStatus><statusCode>1</statusCode></ResponseStatus>";
        }
        String xml = r.motionDetection.get(channel);
        if (xml == null) {
            fail(NET_DVR_PARAMETER_ERROR);
        }
        return xml;
    }

    public void setLastError(int code) {
        lastError = code;
    }
}
