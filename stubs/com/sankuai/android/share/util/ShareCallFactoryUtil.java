// Stand-in for the share SDK's utilities (outside code): the share requests go out on the app's "oknv" call factory.
package com.sankuai.android.share.util;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class ShareCallFactoryUtil {
    public static RawCall.Factory getCallFactory() {
        return CallFactorySingleton.getInstance("oknv");
    }
}
