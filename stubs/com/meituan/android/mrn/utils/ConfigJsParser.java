// Stand-in for the MRN container's mrn.config.js parser (host, not rebuilt): the script runs in a JS engine as a
// CommonJS module, and what it exports (as JSON: functions are left out) is the config; "configParseTime" is the
// time the parse took (ms).
package com.meituan.android.mrn.utils;

import com.dianping.jscore.JSExecutor;

import org.json.JSONObject;

public class ConfigJsParser {
    public static JSONObject parse(String content) throws Exception {
        long start = System.currentTimeMillis();
        String exported = JSExecutor.create().execJS("var module = {exports: {}}; var exports = module.exports;\n"
                + content + "\n;JSON.stringify(module.exports)", "mrn.config.js");
        JSONObject config = new JSONObject(exported);
        config.put("configParseTime", System.currentTimeMillis() - start);
        return config;
    }
}
