package com.meituan.android.mrn.prefetch;

import android.net.Uri;

import com.dianping.jscore.JSExecutor;

import org.json.JSONObject;

/**
 * The JS engine that prefetch templates ("JS=>expr") run in: one jscore executor shared by all pages.
 */
public class PrefetchJsEngine {
    private final JSExecutor executor = JSExecutor.create();

    /**
     * Sets a global variable to a JSON object; it replaces the earlier value of that name.
     */
    public void setGlobalVariable(String name, JSONObject value) {
        executor.execJS("var " + name + " = " + (value == null ? "null" : value.toString()) + ";", name);
    }

    /**
     * The script's value; null when the script fails or its value is of no known type. The page URL of the
     * template does not change the evaluation: its values reach the script as built-in variables.
     */
    public PrefetchUtils.JSCValue evaluate(String script, Uri uri, String logTag) {
        return PrefetchUtils.JSCValue.evaluate(executor, script, logTag);
    }
}
