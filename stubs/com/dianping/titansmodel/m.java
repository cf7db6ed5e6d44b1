// Stand-in for the KNB/Titans web container's result beans (a host that is not rebuilt): the user info a page gets
// (a = user id, b = uuid, d = token).
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class m extends j {
    public String a;
    public String b;
    public String d;

    @Override
    public void writeToJSON(JSONObject out) {
        try {
            out.put("userId", a);
            out.put("uuid", b);
            out.put("token", d);
        } catch (JSONException ignored) {
        }
    }
}
