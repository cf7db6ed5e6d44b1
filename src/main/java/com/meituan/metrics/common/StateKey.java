/*
 * Maps integer keys 0 to 18 to their report names by array index, so each constant must equal the
 * position of its name in NAMES.
 */
package com.meituan.metrics.common;

/** Keys of the app-state record (StateStore), with the names they carry in a report. */
public final class StateKey {
    public static final int LAST_PID = 0;
    public static final int LAST_IN_BG = 1;
    public static final int BG_TO_FG_CNT = 2;
    public static final int EXCEPTION_TIME = 3;
    public static final int LAST_BG_TIME = 4;
    public static final int BG_EXP_DUR = 5;
    public static final int EXP_TYPE = 6;
    public static final int BG_EXP_CNT = 7;
    public static final int EXP_REASON = 8;
    public static final int APP_PSS = 9;
    public static final int IMPORTANCE = 10;
    public static final int DESCRIPTION = 11;
    public static final int APP_LAST_PAGE = 12;
    public static final int BG_SCENE = 13;
    public static final int BG_ERROR = 14;
    public static final int IMPORTANCE_REASON_CODE = 15;
    public static final int IMPORTANCE_REASON_PID = 16;
    public static final int IMPORTANCE_REASON_COMPONENT = 17;
    public static final int UPDATE_TIME = 18;

    /**
     * name(key) indexes this array directly, so adding or reordering a name moves every key after
     * it. For example, UPDATE_TIME is 18 and reads NAMES[18], "updateTime".
     */
    private static final String[] NAMES = {"lastPid", "lastInBg", "bgToFgCnt", "exceptionTime", "lastBgTime",
            "bgExpDur", "expType", "bgExpCnt", "expReason", "appPss", "importance", "description", "appLastPage",
            "bgScene", "bgError", "importanceReasonCode", "importanceReasonPid", "importanceReasonComponent",
            "updateTime"};

    private StateKey() {
    }

    /**
     * There is no range check, so a key outside 0 to 18 throws ArrayIndexOutOfBoundsException.
     */
    public static String name(int key) {
        return NAMES[key];
    }

    /**
     * StateStore reloads keys 0 to count()-1, so a new key needs both a constant and a name here.
     */
    static int count() {
        return NAMES.length;
    }
}
