// Stand-in for the KNB/Titans web container (a host that is not rebuilt): what the container calls on a JS handler.
package com.dianping.titans.js;

import android.content.Intent;

public interface JsHandler {
    void exec();

    String getSignature();

    JsBean jsBean();

    g_2 jsHost();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
