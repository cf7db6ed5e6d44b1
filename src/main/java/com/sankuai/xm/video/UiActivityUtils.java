/*
 * Maps an activity class name to a small integer code and sends a "ui_active" event to the
 * monitor. getActivityType matches exact, case-sensitive, fully qualified names; most screens
 * accept two different package layouts that map to the same code. SessionListActivity is matched
 * by its bare simple name or by a dotted suffix, and anything else gives -1. reportUiActive always
 * sends the id but adds the name only for ACTIVITY_UNKNOWN, so only unrecognized names travel in
 * the report.
 */
package com.sankuai.xm.video;

import android.text.TextUtils;

import com.sankuai.xm.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

public class UiActivityUtils {

    /**
     * Codes 0 to 9 are distinct, and getActivityType returns each of them for at least one name;
     * ACTIVITY_UNKNOWN (-1) is its result for every name it does not recognize.
     */
    public static final int ACTIVITY_FILE_DOWNLOAD = 0;
    public static final int ACTIVITY_SESSION = 1;
    public static final int ACTIVITY_LINK = 2;
    public static final int ACTIVITY_SESSION_LIST = 3;
    public static final int ACTIVITY_PREVIEW_IMG = 4;
    public static final int ACTIVITY_CALENDAR = 5;
    public static final int ACTIVITY_WEB_VIEW = 6;

    public static final int ACTIVITY_PLAY_VIDEO = 7;
    public static final int ACTIVITY_IMAGE_PICK = 8;
    public static final int ACTIVITY_RECORD_VIDEO = 9;

    public static final int ACTIVITY_UNKNOWN = -1;

    public static int getActivityType(String name){
        // A switch on a null String throws NullPointerException, so null and empty input become
        // "", which matches no case, reaches default and yields ACTIVITY_UNKNOWN.
        name = TextUtils.isEmpty(name) ? "" : name;
        int id = ACTIVITY_UNKNOWN;
        switch (name){
            case "com.sankuai.xm.ui.activity.FileDownloadActivity":
            case "com.sankuai.xm.imui.common.activity.FileDownloadActivity":
                id = ACTIVITY_FILE_DOWNLOAD;
                break;
            case "com.sankuai.xm.ui.session.SessionActivity":
            case "com.sankuai.xm.imui.session.SessionActivity":
                id = ACTIVITY_SESSION;
                break;
            case "com.sankuai.xm.ui.activity.LinkActivity":
            case "com.sankuai.xm.imui.common.activity.LinkActivity":
                id = ACTIVITY_LINK;
                break;
            // This case matches the bare simple name; a qualified one is matched in default.
            case "SessionListActivity":
                id = ACTIVITY_SESSION_LIST;
                break;
            case "com.sankuai.xm.ui.activity.CalendarActivity":
            case "com.sankuai.xm.imui.calendar.CalendarActivity":
                id = ACTIVITY_CALENDAR;
                break;
            case "com.sankuai.xm.ui.activity.WebViewActivity":
            case "com.sankuai.xm.imui.common.activity.WebViewActivity":
                id = ACTIVITY_WEB_VIEW;
                break;
            case "com.sankuai.xm.video.PlayVideoActivity":
                id = ACTIVITY_PLAY_VIDEO;
                break;
            case "com.sankuai.xm.ui.imagepick.ImagePickActivity":
            case "com.sankuai.xm.imui.imagepick.ImagePickActivity":
                id = ACTIVITY_IMAGE_PICK;
                break;
            case "com.sankuai.xm.video.RecordVideoActivity":
                id = ACTIVITY_RECORD_VIDEO;
                break;
            case "com.sankuai.xm.imui.preview.PreviewImgActivity":
                id = ACTIVITY_PREVIEW_IMG;
                break;
            default:
                // The suffix test includes the leading dot, so "x.y.SessionListActivity" gives 3,
                // while "x.MySessionListActivity" or "SessionListActivityX" gives -1.
                if (name.endsWith(".SessionListActivity")) {
                    id = ACTIVITY_SESSION_LIST;
                }
                break;
        }
        return id;
    }

    /**
     * Builds a fresh map on each call, so reports share no state; a recognized id is reported as
     * the number alone, with no name.
     */
    public static void reportUiActive(int id, String name){
        Map<String, Object> ui = new HashMap<>();
        ui.put("id", id);
        if(id == ACTIVITY_UNKNOWN){
            ui.put("name", name);
        }
        MonitorReporter.report("ui_active", ui);
    }

}
