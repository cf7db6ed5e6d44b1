/*
 * Carries a driver code from before and after a change through EventBus as a ReporterEvent; the
 * values are fixed at construction and nothing here changes them. @Keep stops code shrinking from
 * removing or renaming the class, which subscribers select by class through observe.
 */
package com.meituan.android.grocery.gms.business.location.reporter.event;

import android.support.annotation.Keep;

@Keep
public class DriverCodeChangeEvent implements ReporterEvent {

    private String oldDriverCode;

    private String newDriverCode;

    public DriverCodeChangeEvent(String oldDriverCode, String newDriverCode) {
        this.oldDriverCode = oldDriverCode;
        this.newDriverCode = newDriverCode;
    }

    public String getOldDriverCode() {
        return oldDriverCode;
    }

    public String getNewDriverCode() {
        return newDriverCode;
    }
}
