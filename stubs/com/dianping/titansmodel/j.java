// Stand-in for the KNB/Titans web container's result beans (a host that is not rebuilt): the result of a login or
// logout call (the user info, m, is its fuller form).
package com.dianping.titansmodel;

import org.json.JSONObject;

public class j {
    public void writeToJSON(JSONObject out) {
    }
}
