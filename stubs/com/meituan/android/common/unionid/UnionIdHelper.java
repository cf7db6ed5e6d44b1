// Stand-in for the union-id SDK's helper (outside code): the union id kept on this device is the local
// OneId (see oneid.OneIdHandler).
package com.meituan.android.common.unionid;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.OneIdHandler;

public class UnionIdHelper {
    public static String getUnionIdFromLocal(Context context) {
        return OneIdHandler.getInstance(context).getLocalOneId();
    }
}
