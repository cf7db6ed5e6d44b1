/*
 * Forwards IMClient download events to the page as "dxsdk.mediaDownload" messages between register
 * and unregister. Progress sends status 1 with the percent. Success sends status 2 with the
 * percent fixed at 100. Failure sends status 3 with the error code and message.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.g_2;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.transfer.download.DownloadListener;
import com.sankuai.xm.integration.knb.utils.MessageJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MediaDownloadHandler extends BasePublisher implements DownloadListener {

    public MediaDownloadHandler(g_2 jsHost, short type, String callbackId) {
        super(jsHost, "dxsdk.mediaDownload", type, callbackId);
    }

    @Override
    public void register() {
        IMClient.getInstance().addDownloadListener(this);
    }

    @Override
    public void unregister() {
        IMClient.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onSuccess(String url, String filePath) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 2);
        message.put("url", url);
        message.put("localPath", filePath);
        // The percent is set to 100 here, so the page sees completion even if the last progress
        // callback reported less.
        message.put("percent", 100);
        publish(message);
    }

    @Override
    public void onFailure(String url, String localPath, int code, String msg) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 3);
        message.put("url", url);
        message.put("localPath", localPath);
        // Only the code goes through toJsonValue; the other values are put into the map as they
        // are.
        message.put("code", MessageJsonUtils.toJsonValue(code));
        message.put("message", msg);
        publish(message);
    }

    @Override
    public void onStart(String url, String filePath, int value) {
    }

    @Override
    public void onProgress(String url, String filePath, int percent) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 1);
        message.put("url", url);
        message.put("localPath", filePath);
        message.put("percent", percent);
        publish(message);
    }
}
