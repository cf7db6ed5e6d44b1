/*
 * Groups the enums for record interval and delay codes, with lookup by code, plus tag model names
 * and manager states. Interval codes count 30-second units and delay codes count 5-minute units,
 * matching how DeviceInfo and RecordConfig scale them.
 */
package com.velviria.mcblelibrary.data

class MCEnum {
    /**
     * value is the stored code; seconds are value * 30, so RECORD_5_MINUTE(10) gives 300 s.
     */
    enum class MCRecordInterval(val value: Int) {
        RECORD_30_SECOND(1),
        RECORD_1_MINUTE(2),
        RECORD_2_MINUTE(4),
        RECORD_3_MINUTE(6),
        RECORD_4_MINUTE(8),
        RECORD_5_MINUTE(10),
        RECORD_10_MINUTE(20);

        companion object IntervalFinder {
            /**
             * An unknown code falls back to RECORD_5_MINUTE rather than throwing, so it silently
             * reads as a 5-minute interval.
             */
            fun fromValue(n: Int): MCRecordInterval {
                return MCRecordInterval.values().firstOrNull { it.value == n } ?: RECORD_5_MINUTE
            }
        }
    }

    enum class MCRecordDelay(val value: Int) {
        DELAY_0_MINUTE(0),
        DELAY_5_MINUTE(1),
        DELAY_10_MINUTE(2),
        DELAY_15_MINUTE(3),
        DELAY_20_MINUTE(4),
        DELAY_30_MINUTE(6),
        DELAY_60_MINUTE(12),
        DELAY_90_MINUTE(18),
        DELAY_120_MINUTE(24),
        DELAY_180_MINUTE(36),
        DELAY_240_MINUTE(48);

        companion object DelayFinder {
            /**
             * An unmatched code falls back to DELAY_0_MINUTE; for example, 5 has no entry and
             * yields no delay.
             */
            fun fromValue(n: Int): MCRecordDelay {
                return MCRecordDelay.values().firstOrNull { it.value == n } ?: DELAY_0_MINUTE;
            }
        }
    }

    enum class TagVersion {
        PRO,
        PRO2,
        PRO3,
        PRO100,
        PRO_SEA,
        MINI,
        MINI_A,
        MINI_B,
        BIG_CMS,
        BIG_CMS2,
        SMALL_CMS,
        SMALL_CMS2,
        NULL;

        /**
         * Maps each model to a display name; the three MINI variants share one name, and only NULL
         * reaches the unknown-model label.
         */
        fun toSting():String{
            return when(this){
                PRO->"独角兽Pro"
                PRO2->"独角兽Pro2"
                PRO3->"独角兽Pro3"
                PRO100->"独角兽Pro百天"
                PRO_SEA->"独角兽PRO海外"
                MINI,MINI_A,MINI_B->"独角兽Mini"
                BIG_CMS->"大长毛兽"
                BIG_CMS2->"大长毛兽2"
                SMALL_CMS->"小长毛兽"
                SMALL_CMS2->"小长毛兽2"
                else->"未知型号"
            }
        }
    }

    enum class MCManagerStatus {
        NORMAL,
        SCAN,
        CONNECT,
    }

}
