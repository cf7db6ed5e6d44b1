// Stand-in for the Cat/Raptor monitor SDK's PV service under its short name (outside code): see BaseMonitorService.
package com.dianping.monitor.impl;

import android.content.Context;

public class a_2 extends BaseMonitorService {
    public a_2(Context context, int appId) {
        super(context, appId);
    }
}
