package com.dianping.video.monitor;

/** Result of a video job (ProcessVideoFactory.processVideo) and the state each monitor report carries. */
public enum TaskState {
    VIDEO_PROCESS_SUCESS(0),
    ORIGIN_VIDEO_FILE_NOTFOUND(-1001),
    ORIGIN_BGM_FILE_NOTFOUND(-1002),
    BGM_DECODE_FAILURE(-1003),
    CREATE_TARGET_FILE_FAILURE(-1004),
    VIDEO_PROCESS_FAILURE(-1005);

    private final int code;

    TaskState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
