package com.meituan.android.mrn.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The access log of MRN pages: the pages opened, oldest first, so the last entry is the page opened most
 * recently. It keeps the latest {@link #MAX_ENTRIES}.
 */
public enum ByteToHexTransform {
    INSTANCE;

    public static final int MAX_ENTRIES = 20;

    private final List<AccessLogEntry> entries = new ArrayList<>();

    public synchronized void add(AccessLogEntry entry) {
        entries.add(entry);
        if (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
    }

    /** The entries, as a copy the caller may keep ({@code copy}), or as a read-only view of the log. */
    public synchronized List<AccessLogEntry> getEntries(boolean copy) {
        return copy ? new ArrayList<>(entries) : Collections.unmodifiableList(entries);
    }
}
