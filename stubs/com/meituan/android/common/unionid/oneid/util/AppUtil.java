// Stand-in for the OneId device-id SDK (outside code): the union id of this device, which is the
// locally made one id (see OneIdHandler).
package com.meituan.android.common.unionid.oneid.util;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.OneIdHandler;

public class AppUtil {
    public static String getLocalId(Context context) {
        OneIdHandler handler = OneIdHandler.getInstance(context);
        handler.init();
        return handler.getLocalOneId();
    }
}
