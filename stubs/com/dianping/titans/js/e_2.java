// Stand-in for the KNB/Titans web container (a host that is not rebuilt): a free-form JSON result of a bridge API
// (errorCode/errorMsg and any keys put with a(key, value)).
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    public int errorCode;
    public String errorMsg;
    private final JSONObject data = new JSONObject();

    public e_2 a(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public void writeToJSON(JSONObject out) {
        try {
            for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                out.put(key, data.get(key));
            }
            if (errorCode != 0) {
                out.put("errorCode", errorCode);
            }
            if (errorMsg != null) {
                out.put("errMsg", errorMsg);
            }
        } catch (JSONException ignored) {
        }
    }
}
