/*
 * Extends the calendar-add parameters with a repeat interval and an optional repeat end time. The
 * checker limits the interval to year, month, week or day.
 */
package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class AddPhoneRepeatCalendarParam extends AddPhoneCalendarParam {
    /**
     * These four strings are the only values the checker on repeatInterval accepts.
     */
    public static final String REPEAT_INTERVAL_YEAR ="year";
    public static final String REPEAT_INTERVAL_MONTH ="month";
    public static final String REPEAT_INTERVAL_WEEK ="week";
    public static final String REPEAT_INTERVAL_DAY ="day";

    /**
     * When the caller omits repeatInterval, the field keeps this monthly value.
     */
    public static final String REPEAT_INTERVAL_DEFAULT =REPEAT_INTERVAL_MONTH;

    /**年，月，周，日*/
    @MsiParamChecker(in = {REPEAT_INTERVAL_YEAR, REPEAT_INTERVAL_MONTH, REPEAT_INTERVAL_WEEK, REPEAT_INTERVAL_DAY})
    public String repeatInterval = REPEAT_INTERVAL_DEFAULT;
    /**重复截止时间*/
    public Long repeatEndTime;
}
