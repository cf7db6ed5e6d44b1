// Stand-in for the code-log SDK (outside code): the environment the app gives it.
package com.dianping.codelog;

import org.json.JSONObject;

public abstract class b_2 {
    /** app id */
    public abstract String a();

    /** device uuid */
    public abstract String b();

    /** optional fields */
    public abstract JSONObject c();
}
