/*
 * Reads the optional session type and channel from the call's arguments, asks the IM client for
 * the unread total that matches them and answers it to the page as a hand-built JSON string.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.getSessionListUnreadCount: {sessionType, channel}, each optional, filter the sessions; answers
 * {"unreadCount"}, their unread messages together.
 */
public class GetUnreadCountJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.GET_SESSION_LIST_UNREAD_COUNT, GetUnreadCountJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Without a sessionType key the category is 0, so getCategory is only consulted when the
        // page named one.
        short category = jsBean().d.has("sessionType") ? getCategory() : 0;
        int count = IMClient.getInstance().getUnreadCount(category, (short) jsBean().d.optInt("channel", -1));
        jsCallback("{\"unreadCount\": " + count + "}");
    }
}
