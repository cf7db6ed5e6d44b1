package com.sankuai.meituan.mapsdk.core.statistics;

/**
 * One map statistics unit, reported under its event name.
 */
public interface StatisticsItem {
    String getEventName();
}
