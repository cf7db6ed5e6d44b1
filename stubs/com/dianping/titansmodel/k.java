// Stand-in for the KNB/Titans web container's result beans (a host that is not rebuilt): a share result.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class k {
    public int errorCode;
    public String errorMsg;

    public void writeToJSON(JSONObject out) {
        try {
            out.put("errorCode", errorCode);
            if (errorMsg != null) {
                out.put("errMsg", errorMsg);
            }
        } catch (JSONException ignored) {
        }
    }
}
