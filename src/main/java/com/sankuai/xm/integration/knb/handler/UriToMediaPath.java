package com.sankuai.xm.integration.knb.handler;

import android.net.Uri;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.uriToMediaPath: {"uri": a file:// or content:// uri} → {"path": its local file}; a uri that cannot be read
 * is a wrong argument (10000).
 */
public class UriToMediaPath extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.URI_TO_MEDIA_PATH, UriToMediaPath.class);
    }

    @Override
    protected void innerExe() {
        String uri = jsBean().d.optString("uri", "");
        String path = StringUtils.isEmpty(uri) ? null : IMClient.getInstance().uriToMediaPath(Uri.parse(uri));
        if (path == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uri param error");
            return;
        }
        jsCallback("{\"path\": \"" + path + "\"}");
    }
}
