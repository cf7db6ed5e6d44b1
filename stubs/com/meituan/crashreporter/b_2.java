// Stand-in for the crash reporter SDK: the callback told about each crash report.
package com.meituan.crashreporter;

import org.json.JSONObject;

public abstract class b_2 {
    /** A report was written; the JSON carries crashTime, loganId, the stack and the config's fields. */
    public abstract void a(JSONObject json);

    /** A crash was seen but the strategy declined to report it. */
    public abstract void a();
}
