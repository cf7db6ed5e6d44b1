// Stand-in for the Hikvision network SDK's JNA binding (com.hcnetsdk.jna): the structures passed by
// pointer and the functions the player calls. HCNetSDKJNAInstance answers them from the same
// simulated recorders as com.hikvision.netsdk.HCNetSDK; no native library is loaded.
package com.hcnetsdk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * No Native.load binds these functions to the SDK's native library. HCNetSDKJNAInstance implements
 * them in Java, so a function not declared here has no counterpart at all.
 */
public interface HCNetSDKByJNA {

    @Structure.FieldOrder({"sDeviceAddress", "byUseTransport", "wPort", "sUserName", "sPassword"})
    class NET_DVR_USER_LOGIN_INFO extends Structure {
        public byte[] sDeviceAddress = new byte[129];
        public byte byUseTransport;
        public short wPort;
        public byte[] sUserName = new byte[64];
        public byte[] sPassword = new byte[64];

        public NET_DVR_USER_LOGIN_INFO() {
        }

        public NET_DVR_USER_LOGIN_INFO(Pointer p) {
            super(p);
        }
    }

    @Structure.FieldOrder({"byChanNum", "byStartChan", "bySupportLock"})
    class NET_DVR_DEVICEINFO_V40 extends Structure {
        public byte byChanNum;
        public byte byStartChan;
        public byte bySupportLock;

        public NET_DVR_DEVICEINFO_V40() {
        }

        public NET_DVR_DEVICEINFO_V40(Pointer p) {
            super(p);
        }
    }

    @Structure.FieldOrder({"dwYear", "dwMonth", "dwDay", "dwHour", "dwMinute", "dwSecond"})
    class NET_DVR_TIME extends Structure {
        public int dwYear;
        public int dwMonth;
        public int dwDay;
        public int dwHour;
        public int dwMinute;
        public int dwSecond;
    }

    @Structure.FieldOrder({"wYear", "byMonth", "byDay", "byHour", "byMinute", "bySecond", "byISO8601", "wMillisecond", "cTimeDifferenceH", "cTimeDifferenceM", "byRes"})
    class NET_DVR_TIME_V50 extends Structure {
        public short wYear;
        public byte byMonth;
        public byte byDay;
        public byte byHour;
        public byte byMinute;
        public byte bySecond;
        public byte byISO8601;
        public short wMillisecond;
        public byte cTimeDifferenceH;
        public byte cTimeDifferenceM;
        public byte[] byRes = new byte[4];

        public NET_DVR_TIME_V50() {
        }

        public NET_DVR_TIME_V50(Pointer p) {
            super(p);
        }
    }

    @Structure.FieldOrder({"byValue"})
    class BYTE_ARRAY extends Structure {
        public byte[] byValue;

        public BYTE_ARRAY(int length) {
            byValue = new byte[length];
        }
    }

    @Structure.FieldOrder({"dwSize", "lpRequestUrl", "dwRequestUrlLen", "lpInBuffer", "dwInBufferSize", "dwRecvTimeOut", "byRes"})
    class NET_DVR_XML_CONFIG_INPUT extends Structure {
        public int dwSize;
        public Pointer lpRequestUrl;
        public int dwRequestUrlLen;
        public Pointer lpInBuffer;
        public int dwInBufferSize;
        public int dwRecvTimeOut;
        public byte[] byRes = new byte[32];
    }

    @Structure.FieldOrder({"dwSize", "lpOutBuffer", "dwOutBufferSize", "dwReturnedXMLSize", "lpStatusBuffer", "dwStatusSize", "byRes"})
    class NET_DVR_XML_CONFIG_OUTPUT extends Structure {
        public int dwSize;
        public Pointer lpOutBuffer;
        public int dwOutBufferSize;
        public int dwReturnedXMLSize;
        public Pointer lpStatusBuffer;
        public int dwStatusSize;
        public byte[] byRes = new byte[32];
    }

    int NET_DVR_Login_V40(Pointer loginInfo, Pointer deviceInfo);

    boolean NET_DVR_Logout(int userId);

    boolean NET_DVR_RebootDVR(int userId);

    int NET_DVR_GetLastError();

    /** 3 pause, 4 resume, 13 position in percent (written to lpOutBuffer), 28 seek to a NET_DVR_TIME_V50. */
    boolean NET_DVR_PlayBackControl_V40(int handle, int code, Pointer lpInBuffer, int dwInLen, Pointer lpOutBuffer, int dwOutLen);

    boolean NET_DVR_GetPlayBackOsdTime(int handle, NET_DVR_TIME osdTime);

    boolean NET_DVR_PlayBackCaptureFile(int handle, String fileName);

    boolean NET_DVR_FindClose_V30(int handle);

    boolean NET_DVR_STDXMLConfig(int userId, NET_DVR_XML_CONFIG_INPUT input, NET_DVR_XML_CONFIG_OUTPUT output);
}
