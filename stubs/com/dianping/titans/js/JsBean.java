// Stand-in for the KNB/Titans web container (a host that is not rebuilt): one call of a JS bridge method as the
// page sent it. a = method name, c = the page's callback id, d = the JSON argument.
package com.dianping.titans.js;

import org.json.JSONObject;

public class JsBean {
    public String a;
    public String c;
    public JSONObject d = new JSONObject();

    public JsBean(String method, String callbackId, JSONObject args) {
        a = method;
        c = callbackId;
        if (args != null) {
            d = args;
        }
    }
}
