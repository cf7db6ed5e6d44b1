// Stand-in for the skyeye monitor SDK's report switch (outside code): an in-memory switch table,
// module or module/type -> on/off, set by setReportEnabled.
package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportSwitch {

    private static final ReportSwitch INSTANCE = new ReportSwitch();

    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    public static ReportSwitch getInstance() {
        return INSTANCE;
    }

    public void setReportEnabled(String module, String type, boolean enabled) {
        switches.put(key(module, type), enabled);
    }

    /**
     * The module/type switch, else the module switch; with neither set, reporting is on unless
     * {@code strict} asks for an explicit switch.
     */
    public boolean isReportEnabled(String module, String type, boolean strict) {
        Boolean value = switches.get(key(module, type));
        if (value == null) {
            value = switches.get(key(module, null));
        }
        return value != null ? value : !strict;
    }

    private static String key(String module, String type) {
        return type == null ? module : module + "/" + type;
    }
}
