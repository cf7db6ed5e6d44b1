package com.meituan.android.aurora;

/**
 * The switch that lets the secondary blacklist block tasks on the search pages: the Horn key
 * "secondary_task_blacklist_enable" that {@link AuroraConfig#parseHornConfig} reads.
 */
final class SecondaryBlockSwitch {
    private static final SecondaryBlockSwitch INSTANCE = new SecondaryBlockSwitch();

    private SecondaryBlockSwitch() {
    }

    static SecondaryBlockSwitch getInstance() {
        return INSTANCE;
    }

    boolean isEnabled() {
        return AuroraConfig.secondaryTaskBlacklistEnable;
    }
}
