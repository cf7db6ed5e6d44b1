// Stand-in for the share SDK's utilities (outside code): fields of a share bean, empty for none.
package com.sankuai.android.share.util;

import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareBeanUtil {
    public static String getCid(ShareBaseBean bean) {
        return bean == null || bean.cid == null ? "" : bean.cid;
    }

    public static String getMainTitle(ShareBaseBean bean) {
        return bean == null || bean.title == null ? "" : bean.title;
    }
}
