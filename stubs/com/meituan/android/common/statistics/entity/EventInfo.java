// Stand-in for the Lx statistics SDK (outside code): one written event as the channel keeps it.
package com.meituan.android.common.statistics.entity;

import java.util.Map;

public class EventInfo {
    /** Event kind: PV, PD, MV, MC, ME, BO, BP, SC, SHOW or the key of writeEvent. */
    public String nm;
    /** Page name (cid). */
    public String val_cid;
    /** Page or element id (bid). */
    public String val_bid;
    /** Key of the page object the event was written for (AppUtil.generatePageInfoKey). */
    public String pageInfoKey;
    public Map<String, Object> val_lab;
    public String message;
    public EventLevel level = EventLevel.NORMAL;
    /** Environment values (uid, ch, app...) at write time. */
    public Map<String, String> environment;
    public long seq;
}
