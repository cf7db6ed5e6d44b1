// Stand-in for the sniffer (business event reporter) SDK client (outside code): keeps the reported
// events in memory and writes them to the log instead of sending them.
package com.meituan.android.common.sniffer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class f_2 {

    private final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    public void a(String category, String type, String name) {
        a(category, type, name, null, null);
    }

    public void a(String category, String type, String name, String extra, String detail) {
        events.add(new String[]{category, type, name, extra, detail});
        Log.i("Sniffer", category + "/" + type + "/" + name + (extra == null ? "" : " " + extra));
    }

    /** Events reported so far: category, type, name, extra, detail. */
    public List<String[]> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
