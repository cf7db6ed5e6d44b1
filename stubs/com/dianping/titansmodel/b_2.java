// Stand-in for the KNB/Titans web container's result beans (a host that is not rebuilt): a bridge API's result with
// no fields of its own.
package com.dianping.titansmodel;

import org.json.JSONObject;

public class b_2 {
    public void writeToJSON(JSONObject out) {
    }
}
