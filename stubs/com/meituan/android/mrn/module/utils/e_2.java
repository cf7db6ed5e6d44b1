// Stand-in for the MRN SDK's Lx report helper (outside code): b(channel, pageName, bid, cid, values) writes a model
// view on the channel of the Lx statistics stand-in.
package com.meituan.android.mrn.module.utils;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

public class e_2 {
    public static void b(String channel, String pageName, String bid, String cid, Map<String, Object> values) {
        Statistics.getChannel(channel).writeModelView(pageName, bid, values, cid);
    }
}
