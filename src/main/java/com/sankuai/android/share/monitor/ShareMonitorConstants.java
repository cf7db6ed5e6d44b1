/*
 * Holds the names and labels used by the share monitors: each response event is SHARE_PREFIX plus
 * a channel key plus RESPONSE_SUFFIX, and ShareResultMonitor appends SUCCESS_SUFFIX, FAIL_SUFFIX
 * or CANCEL_SUFFIX to it. A channel label joined with CHANNEL_RESULT_LABEL forms the description
 * sent with failure and cancel reports.
 */
package com.sankuai.android.share.monitor;

/**
 * 所有与分享监控部分相关的常量
 */
public class ShareMonitorConstants {

    //渠道标志的中文字段
    public static final String QZONE_LABEL = "QQ空间";
    public static final String COPY_LABEL = "复制";
    public static final String PASSWORD_LABEL = "口令";
    public static final String MORE_LABEL = "更多";
    public static final String SMS_LABEL = "短信渠道";
    public static final String POSTER_LABEL = "生成海报";

    public static final String SHARE_FAIL_LABEL = "分享失败";
    public static final String SHARE_CANCEL_LABEL = "分享取消";
    public static final String PASSWORD_FAIL_LABEL = "生成口令失败";

    //分享的业务场景下的biz名
    public static final String BIZ_NAME = "biz_share";

    /**
     * Every response event name below starts with this prefix.
     */
    public static final String SHARE_PREFIX = "share_";
    //回调的后缀
    public static final String RESPONSE_SUFFIX = "_response";
    /**
     * Alias of SHARE_PREFIX, so both yield share_.
     */
    public static final String SHARE_EVENT_PREFIX = SHARE_PREFIX;
    //事件的成功、失败、取消的后缀
    public static final String SUCCESS_SUFFIX = "_success";
    public static final String ERROR_SUFFIX = "_error";
    public static final String FAIL_SUFFIX = "_fail";
    public static final String CANCEL_SUFFIX = "_cancel";
    //回调
    public static final String WX_RESPONSE_EVENT = SHARE_PREFIX + "wx" + RESPONSE_SUFFIX;
    public static final String PYQ_RESPONSE_EVENT = SHARE_PREFIX + "pyq" + RESPONSE_SUFFIX;
    public static final String QQ_RESPONSE_EVENT = SHARE_PREFIX + "qq" + RESPONSE_SUFFIX;
    public static final String QZONE_RESPONSE_EVENT = SHARE_PREFIX + "qqzone" + RESPONSE_SUFFIX;
    public static final String COPY_RESPONSE_EVENT = SHARE_PREFIX + "copy" + RESPONSE_SUFFIX;
    public static final String PASSWORD_RESPONSE_EVENT = SHARE_PREFIX + "password" + RESPONSE_SUFFIX;
    public static final String MORE_RESPONSE_EVENT = SHARE_PREFIX + "more" + RESPONSE_SUFFIX;
    public static final String SMS_RESPONSE_EVENT = SHARE_PREFIX + "sms" + RESPONSE_SUFFIX;
    public static final String POSTER_RESPONSE_EVENT = SHARE_PREFIX + "poster" + RESPONSE_SUFFIX;

    /**
     * 错误码
     */
    //自定义的errorCode
    public static final int ERROR_CODE = -999;
    /**
     * Text form of ERROR_CODE; the two must stay equal if either changes.
     */
    public static final String ERROR_CODE_TEXT = "-999";

    //失败信息
    public static final String SMS_START_FAIL_MESSAGE = "startActivity启动短信分享软件失败";
    public static final String BEAN_NULL_MESSAGE = "bean is null";
    public static final String ACTIVITY_NULL_MESSAGE = "activity is null";


    /**
     * Appended to a channel label, e.g. COPY_LABEL + CHANNEL_RESULT_LABEL, to form a monitor's
     * getDescription result.
     */
    public static final String CHANNEL_RESULT_LABEL = "渠道分享结果";
    public static final String WX_FRIEND_LABEL = "微信好友";
    public static final String WX_MOMENTS_LABEL = "微信朋友圈";
    public static final String QQ_FRIEND_LABEL = "QQ好友";
}
