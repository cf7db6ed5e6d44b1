// Stand-in for the mtlive host's log upload (outside code): keeps the lines in memory.
package com.sankuai.meituan.mtlive.core.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogReporter {
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public static void log(String level, String module, String detail) {
        lines.add(level + "/" + module + ": " + detail);
    }

    public static List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
