/*
 * Builds the attribute map for a player event: the current time, a numeric event code and a report
 * flag. MRNPlayerEvent lists the events together with their base codes.
 */
package com.sankuai.meituan.shortvideocore.mrn;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;

public class MRNEventUtil {
    public static HashMap<String, Object> buildEventMap(@NonNull MRNPlayerEvent event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("MTLIVE_LOCAL_VOD_TIMESTAMP", System.currentTimeMillis());
        int code = -1;
        try {
            // Pads the code to six digits and appends 01, 01 and 2; ON_CREATE (10000) gives
            // 01000001012, parsed as 1000001012. Codes of 21475 or more overflow int, so parsing
            // throws and -1 is kept.
            String eventCodeStr = String.format(Locale.US, "%06d%02d%02d%01d", event.getCode(), 1, 1, 2);
            code = Integer.parseInt(eventCodeStr);
        } catch (Throwable ignore) {
        }
        map.put("MTLIVE_VOD_EVENT", code);
        map.put("MTLIVE_NEED_REPORT", true);
        return map;
    }

    public enum MRNPlayerEvent {
        ON_CREATE("onCreate", 10000),
        ON_PREPARE("onPrepare", 10001),
        ON_START_PLAY("onStartPlay", 10002);


        private String mName;
        private int mCode;
        private String mDescribe;

        MRNPlayerEvent(String name, int code) {
            mName = name;
            mCode = code;
        }

        public String getName() {
            return mName;
        }

        public int getCode() {
            return mCode;
        }
    }
}
