/*
 * Holds string keys shared by the JavaScript config maps that the card scanner module reads and
 * the result maps it writes back.
 */
package com.meituan.android.grocery.gms.business.aicamera;

public class CardScannerKeys {
    public final static String typeKey = "type";
    public final static String modeKey = "mode";
    public final static String appIdKey = "appID";
    public final static String businessIdKey = "businessID";
    public final static String capabilityKey = "capability";
    public final static String isDebugKey = "isDebug";
    public final static String reservedKey = "reserved";

    /**
     * Keys from here down name fields in the maps resolved to JavaScript. typeKey is also echoed
     * back in results.
     */
    public final static String statusKey = "status";
    public final static String resultKey = "result";
    public final static String folderNameKey = "folderName";
    public final static String imgUrlKey = "imgUrl";
    public final static String codeKey = "code";
    public final static String errorInfoKey = "errorInfo";
    public final static String unRegisterStatusKey = "un_register_status";

    /**
     * Optional config key; when it is absent the scan starts without a target.
     */
    public final static String targetKey = "target";
}
