/*
 * Three sample kinds, TIME, COUNT and FIRST, with ordinals 0 to 2.
 */
package com.sankuai.xm.monitor.report.sample;

public enum SampleType {
    TIME, COUNT, FIRST;
}
