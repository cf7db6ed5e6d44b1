/*
 * Integer outcome codes for the scanner with an English message for most of them: 0 success, -1
 * and 1 to 12 for per-frame detection results, 101 for a server error, 1000 to 1009 for process
 * errors, and 1199 for network failure. A static map, filled once when the class loads, backs
 * getMessage.
 */
package com.meituan.android.edfu.cardscanner.constants;

import java.util.HashMap;

public class ResultCodes {

    //process result
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_MODEL_LOAD_FAILED = -1;
    public static final int RESULT_WRONG_TYPE = 1;
    public static final int RESULT_REFLECTIVE = 2;
    public static final int RESULT_OCCLUSION = 3;
    public static final int RESULT_BLUR = 4;
    public static final int RESULT_WRONG_SIDE = 5;
    public static final int RESULT_OBLIQUE = 6;
    public static final int RESULT_TOO_FAR = 7;
    public static final int RESULT_WRONG_ROTATION = 8;
    public static final int RESULT_NEAR_MARGIN = 9;
    public static final int RESULT_NO_OBJECT = 10;
    public static final int RESULT_INTEGRITY_ERROR = 11;
    public static final int RESULT_REMARK = 12;

    public static final int RESULT_SERVER_ERROR = 101;
    /**
     * 200 and 204 have no entry in the message map, so getMessage returns null for them.
     */
    public static final int RESULT_HTTP_OK = 200;
    public static final int RESULT_HTTP_NO_CONTENT = 204;

    //process error
    public static final int ERR_INVALID_INPUT_PAGE = 1000;
    public static final int ERR_INPUT_CONFIG = 1001;
    public static final int ERR_START_PAGE = 1002;
    public static final int ERR_OPEN_CAMERA = 1003;
    public static final int ERR_CAMERA_DENIED = 1004;
    public static final int ERR_OPEN_ALBUM = 1005;
    public static final int ERR_ALBUM_DENIED = 1006;
    public static final int ERR_USER_CANCEL = 1007;
    public static final int ERR_LOAD_IMAGE = 1008;
    public static final int ERR_SDK_INTERNAL = 1009;

    //network error
    public static final int ERR_NETWORK = 1199;

    /**
     * Keys are the codes above, boxed; filled only in the static block below and read afterwards
     * through getMessage.
     */
    private static HashMap<Integer, String> MESSAGES = new HashMap<>();

    static {
        // Each put pairs a constant with its message; a code added above needs its own line here
        // or getMessage returns null for it.
        MESSAGES.put(RESULT_SUCCESS, "success");
        MESSAGES.put(RESULT_MODEL_LOAD_FAILED, "model load failed");
        MESSAGES.put(RESULT_WRONG_TYPE, "wrong type");
        MESSAGES.put(RESULT_REFLECTIVE, "reflective");
        MESSAGES.put(RESULT_OCCLUSION, "occlusion");
        MESSAGES.put(RESULT_BLUR, "blur");
        MESSAGES.put(RESULT_WRONG_SIDE, "wrong side");
        MESSAGES.put(RESULT_OBLIQUE, "oblique");
        MESSAGES.put(RESULT_TOO_FAR, "too far");
        MESSAGES.put(RESULT_WRONG_ROTATION, "wrong rotation");
        MESSAGES.put(RESULT_NEAR_MARGIN, "near margin");
        MESSAGES.put(RESULT_NO_OBJECT, "no object");
        MESSAGES.put(RESULT_INTEGRITY_ERROR, "integrity error");
        MESSAGES.put(RESULT_REMARK, "remark");

        MESSAGES.put(RESULT_SERVER_ERROR, "server error");

        // Process errors start at 1000, apart from the detection results below 100 and the server
        // code 101.
        MESSAGES.put(ERR_INVALID_INPUT_PAGE, "invalid input page");
        MESSAGES.put(ERR_INPUT_CONFIG, "input config error");
        MESSAGES.put(ERR_START_PAGE, "start page failed");
        MESSAGES.put(ERR_OPEN_CAMERA, "open camera failed");
        MESSAGES.put(ERR_CAMERA_DENIED, "camera not authorized ");
        MESSAGES.put(ERR_OPEN_ALBUM, "open album failed");
        MESSAGES.put(ERR_ALBUM_DENIED, "album not authorized");
        MESSAGES.put(ERR_USER_CANCEL, "user cancel");
        MESSAGES.put(ERR_LOAD_IMAGE, "load image error");
        MESSAGES.put(ERR_SDK_INTERNAL, "sdk internal error");

        MESSAGES.put(ERR_NETWORK, "network error");
    }

    /**
     * Looks the code up in the map and returns null for any code without an entry, for example
     * getMessage(200) or getMessage(42); getMessage(4) returns "blur".
     */
    public static String getMessage(int resultCode) {
        return MESSAGES.get(resultCode);
    }

}
