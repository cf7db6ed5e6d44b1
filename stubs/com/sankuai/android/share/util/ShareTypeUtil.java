// Stand-in for the share SDK's utilities (outside code): the channel name reported for a share.
package com.sankuai.android.share.util;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public class ShareTypeUtil {
    public static String getShareType(IShareBase.ShareType type, ShareBaseBean bean) {
        return type == null ? "" : type.name().toLowerCase();
    }
}
