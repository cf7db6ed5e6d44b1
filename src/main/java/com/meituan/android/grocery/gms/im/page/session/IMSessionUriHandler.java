/*
 * Turns a routed URI into an open IM session. The query parameters chatId, sessionType, peerAppId
 * and channel are read through the three get*Param helpers, which fall back to defaults when a
 * parameter is missing, empty or unparsable. The resulting SessionId is opened with
 * IMSessionProvider, and then the callback is told the request completed.
 */
package com.meituan.android.grocery.gms.im.page.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

/**
 * 打开 IMSession 会话页面的 UriHandler
 */
public class IMSessionUriHandler extends UriHandler {
    private static final String TAG = "IMSessionUriHandler";
    private static final String KEY_CHAT_ID = "chatId";
    private static final String KEY_PEER_APP_ID = "peerAppId";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_SESSION_TYPE = "sessionType";

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        // Accepts every request routed to it without checking the URI.
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {

        //根据分类，chatid和appid等信息拉起会话
        SessionId sessionId = SessionId.obtain(
                getLongParam(request, KEY_CHAT_ID, Long.MIN_VALUE),
                0L,
                MessageUtils.pushChatTypeToCategory(getStringParam(request, KEY_SESSION_TYPE, "")),
                getShortParam(request, KEY_PEER_APP_ID, Short.MIN_VALUE),
                getShortParam(request, KEY_CHANNEL, Short.MIN_VALUE));
        // The session is opened with the request's context and a new provider, so the page always uses
        // IMSessionFragment.
        com.sankuai.xm.ui.IMUIManager.getInstance().openSession(request.getContext(), sessionId, new IMSessionProvider());

        // Reported as completed after openSession returns, whatever the parameters held.
        callback.onComplete(200);
    }

    /**
     * long型参数
     */
    private long getLongParam(@NonNull UriRequest uriRequest, @NonNull String key,
                              long defaultValue) {
        // The default goes in as a string so that a missing key parses back to it; for example, no
        // chatId yields "-9223372036854775808", which parses to Long.MIN_VALUE.
        String value = getStringParam(uriRequest, key, String.valueOf(defaultValue));
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            AppLogger.error(TAG, "getLongSafely error", e);
        }
        return defaultValue;
    }

    /**
     * short型参数
     */
    private short getShortParam(@NonNull UriRequest uriRequest, @NonNull String key,
                                short defaultValue) {
        // Same pattern as getLongParam: channel=abc fails Short.parseShort, is logged, and
        // Short.MIN_VALUE is returned; an out-of-range value such as 40000 ends the same way.
        String value = getStringParam(uriRequest, key, String.valueOf(defaultValue));
        try {
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            AppLogger.error(TAG, "getIntSafely error", e);
        }
        return defaultValue;
    }

    /**
     * string型参数
     */
    private String getStringParam(@NonNull UriRequest uriRequest, @NonNull String key,
                                  String defaultValue) {
        String value = uriRequest.getUri().getQueryParameter(key);
        // An absent parameter and an empty one are treated alike and both give the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }


}
