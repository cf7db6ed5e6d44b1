/*
 * Keeps a deprecated init entry point that only logs that it is deprecated.
 */
package com.dianping.sdk.pike.knb;

import com.dianping.sdk.pike.HistoryData;

public class PikeKnbGlobal {

    private static final String TAG = "PikeKnbGlobal";

    @Deprecated
    public static void init(){
        HistoryData.logInfo(TAG,"PikeKnbGlobal init deprecated");
    }
}
