// Stand-in for the Hikvision network SDK's JNA binding (com.hcnetsdk.jna): the functions read and
// write the callers' JNA memory and are answered by the simulated recorders of
// com.hikvision.netsdk.HCNetSDK.
package com.hcnetsdk.jna;

import com.hikvision.netsdk.HCNetSDK;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Answers each JNA call from the simulated recorders of com.hikvision.netsdk.HCNetSDK instead of a
 * native library, reading the caller's structures through their pointers and writing results back,
 * so a login, playback handle or last error is shared with the JNI side.
 */
public class HCNetSDKJNAInstance implements HCNetSDKByJNA {
    private static final HCNetSDKJNAInstance INSTANCE = new HCNetSDKJNAInstance();

    public static HCNetSDKByJNA getInstance() {
        return INSTANCE;
    }

    private static HCNetSDK sdk() {
        return HCNetSDK.getInstance();
    }

    @Override
    public int NET_DVR_Login_V40(Pointer loginInfo, Pointer deviceInfo) {
        NET_DVR_USER_LOGIN_INFO info = new NET_DVR_USER_LOGIN_INFO(loginInfo);
        info.read();
        int id = sdk().login(Native.toString(info.sDeviceAddress), Native.toString(info.sUserName), Native.toString(info.sPassword));
        if (id >= 0) {
            HCNetSDK.Recorder r = sdk().recorderOf(id);
            NET_DVR_DEVICEINFO_V40 dev = new NET_DVR_DEVICEINFO_V40(deviceInfo);
            // The channel count is the number of channels that have clips, not a configured device
            // total.
            dev.byChanNum = (byte) r.clips.size();
            dev.byStartChan = 1;
            dev.write();
        }
        return id;
    }

    @Override
    public boolean NET_DVR_Logout(int userId) {
        return sdk().logout(userId);
    }

    @Override
    public boolean NET_DVR_RebootDVR(int userId) {
        return sdk().reboot(userId);
    }

    @Override
    public int NET_DVR_GetLastError() {
        return sdk().NET_DVR_GetLastError();
    }

    @Override
    public boolean NET_DVR_PlayBackControl_V40(int handle, int code, Pointer in, int inLen, Pointer out, int outLen) {
        HCNetSDK.Playback p = sdk().playback(handle);
        if (p == null) {
            return false;
        }
        switch (code) {
            case 13:
                long range = Math.max(1, p.end() - p.begin());
                out.setInt(0, (int) ((p.now() - p.begin()) * 100 / range));
                return true;
            case 28:
                NET_DVR_TIME_V50 t = new NET_DVR_TIME_V50(in);
                t.read();
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(t.wYear, t.byMonth - 1, t.byDay, t.byHour, t.byMinute, t.bySecond);
                p.seek(c.getTimeInMillis());
                return true;
            default:
                return sdk().NET_DVR_PlayBackControl_V40(handle, code, null, inLen, null);
        }
    }

    @Override
    public boolean NET_DVR_GetPlayBackOsdTime(int handle, NET_DVR_TIME osdTime) {
        HCNetSDK.Playback p = sdk().playback(handle);
        if (p == null) {
            return false;
        }
        com.hikvision.netsdk.NET_DVR_TIME t = new com.hikvision.netsdk.NET_DVR_TIME();
        HCNetSDK.fill(t, p.now());
        osdTime.dwYear = t.dwYear;
        osdTime.dwMonth = t.dwMonth;
        osdTime.dwDay = t.dwDay;
        osdTime.dwHour = t.dwHour;
        osdTime.dwMinute = t.dwMinute;
        osdTime.dwSecond = t.dwSecond;
        return true;
    }

    /** Writes a small JPEG-named placeholder frame file (the stand-in decodes no video). */
    @Override
    public boolean NET_DVR_PlayBackCaptureFile(int handle, String fileName) {
        if (sdk().playback(handle) == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            // Writes four JPEG marker bytes and no picture, unlike the SDK, which saves the
            // playback frame.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            return true;
        } catch (Exception e) {
            sdk().setLastError(HCNetSDK.NET_DVR_PARAMETER_ERROR);
            return false;
        }
    }

    @Override
    public boolean NET_DVR_FindClose_V30(int handle) {
        return sdk().findClose(handle);
    }

    @Override
    public boolean NET_DVR_STDXMLConfig(int userId, NET_DVR_XML_CONFIG_INPUT input, NET_DVR_XML_CONFIG_OUTPUT output) {
        String url = new String(input.lpRequestUrl.getByteArray(0, input.dwRequestUrlLen), StandardCharsets.UTF_8);
        String body = input.lpInBuffer == null ? null
                : new String(input.lpInBuffer.getByteArray(0, input.dwInBufferSize), StandardCharsets.UTF_8);
        String answer = sdk().isapi(userId, url, body);
        if (answer == null) {
            return false;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= output.dwOutBufferSize) {
            sdk().setLastError(43);
            return false;
        }
        output.lpOutBuffer.write(0, bytes, 0, bytes.length);
        output.lpOutBuffer.setByte(bytes.length, (byte) 0);
        output.dwReturnedXMLSize = bytes.length;
        return true;
    }
}
