/*
 * Records a request's duration, query type and type under one fixed event name.
 */
package com.sankuai.meituan.mapsdk.core.statistics;

import com.google.gson.annotations.SerializedName;

public class RequestStatistics implements StatisticsItem {
    private static final String EVENT_NAME = "b_ditu_up4rl2s5_mc";
    public long duration; //持续时间
    /**
     * Gson maps queryType to this key, spelled as written, instead of the field name.
     */
    @SerializedName(value = "qurey-type")
    public String queryType; //查询类型
    public String type;
    /**
     * 每个统计单元唯一确认标识
     */
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
