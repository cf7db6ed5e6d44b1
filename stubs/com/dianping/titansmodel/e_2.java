// Stand-in for the KNB/Titans web container's result beans (a host that is not rebuilt): the fingerprint result (a).
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    public String a;

    public void writeToJSON(JSONObject out) {
        try {
            out.put("fingerprint", a);
        } catch (JSONException ignored) {
        }
    }
}
