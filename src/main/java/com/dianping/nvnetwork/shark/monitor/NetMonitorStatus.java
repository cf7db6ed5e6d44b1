package com.dianping.nvnetwork.shark.monitor;

public enum NetMonitorStatus {

    /**
     * getType values do not follow declaration order, so ordinal() and getType() differ. UNKNOWN
     * is -1.
     */
    OFFLINE(0), BAD(1), GOOD(2), MODERATE(3), UNKNOWN(-1);

    NetMonitorStatus(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }
}
