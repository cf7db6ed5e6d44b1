/*
 * Process-wide singleton reached through the public instance field. Renewal callbacks are kept in
 * a CopyOnWriteArrayList, so they can be added while another thread iterates them. busy is
 * volatile, so a flag set on one thread is seen on others.
 */
package com.meituan.ssologin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renewal callbacks waiting for RenewalSsoActivity, and whether a renewal page is running.
 */
public final class AccountSession {
    public static final AccountSession instance = new AccountSession();

    private final List<RenewalCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean busy;

    private AccountSession() {
    }

    public List<RenewalCallback> getListeners() {
        return listeners;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
