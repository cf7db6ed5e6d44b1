// Stand-in for the Cat/Raptor monitor SDK's PV service base class (outside code): the PV service under its long name,
// see a_2 (PVs are kept in memory).
package com.dianping.monitor.impl;

import android.content.Context;

public class BaseMonitorService extends a_2 {
    public BaseMonitorService(Context context, int appId) {
        super(context, appId);
    }
}
