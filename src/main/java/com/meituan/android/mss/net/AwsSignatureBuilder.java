/*
 * Builds request signatures from a key id and secret: it assembles a canonical string, signs it
 * with HmacSha1Utils.hmacSha1 and Base64-encodes the result. The header-based scheme signs the
 * method, Content-MD5, content type, date, the lowercased x-amz- headers, the path and any listed
 * sub-resource parameters. The Venus scheme signs only "POST", the path and a time. The
 * buildStringToSign methods are public, so an external signer can sign the same canonical strings.
 */
package com.meituan.android.mss.net;

import android.net.Uri;
import android.util.Base64;

import com.meituan.android.mss.utils.CollectionUtils;
import com.meituan.android.mss.utils.HmacSha1Utils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 用于根据AK、SK计算签名
 */
public class AwsSignatureBuilder {

    private static final String TAG = "SignatureGenerator";

    private static final String AMZ_HEADER_PREFIX = "x-amz-";

    /**
     * Only query parameters named here take part in the canonical resource, and names are matched
     * case-sensitively; any other parameter is left out of the signature.
     */
    private static List<String> SUB_RESOURCES = new ArrayList<String>();

    static {
        SUB_RESOURCES.add("acl");
        SUB_RESOURCES.add("uploads");
        SUB_RESOURCES.add("location");
        SUB_RESOURCES.add("cors");
        SUB_RESOURCES.add("logging");
        SUB_RESOURCES.add("website");
        SUB_RESOURCES.add("lifecycle");
        SUB_RESOURCES.add("delete");
        SUB_RESOURCES.add("uploadId");
        SUB_RESOURCES.add("partNumber");
        SUB_RESOURCES.add("response-content-type");
        SUB_RESOURCES.add("response-content-language");
        SUB_RESOURCES.add("response-expires");
        SUB_RESOURCES.add("response-cache-control");
        SUB_RESOURCES.add("response-content-disposition");
        SUB_RESOURCES.add("response-content-encoding");
        SUB_RESOURCES.add("domain");
        SUB_RESOURCES.add("notification");
        SUB_RESOURCES.add("policy");
        SUB_RESOURCES.add("requestPayment");
        SUB_RESOURCES.add("torrent");
        SUB_RESOURCES.add("versionId");
        SUB_RESOURCES.add("versioning");
        SUB_RESOURCES.add("versions");
        SUB_RESOURCES.add("security-token");
    }

    /**
     * Orders header keys with String.compareTo. Keys are lowercased before they are inserted, so
     * the order is by lowercase code units.
     */
    static class NaturalKeyComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }

    }

    /**
     * Returns "AWS " + secretId + ":" + signature. The secretId argument is the id placed before
     * the colon (AkSkSigner passes its accessKey here), and secretKey is the HMAC key. A missing
     * Content-MD5 is signed as an empty line.
     */
    public static String buildAuthorization(RequestWrapper request, String date, List<Credentials> headers, String secretId, String secretKey) {
        return new StringBuilder().append("AWS").append(" ").append(secretId).append(":").append(computeSignature(request
                .getMethod(), request.getHeader("Content-MD5") == null ? "" : request.getHeader("Content-MD5"), request
                .getContentType(), date, request.getUrl(), headers, secretKey)).toString();
    }

    /**
     * Returns "MWS <secretId>:<signature>", trimmed; an exception while signing yields an empty
     * string instead of being thrown.
     */
    public static String buildMwsAuthorization(String time, String url, String secretKey, String secretId) {
        String venusString = buildVenusStringToSign(time, url);
        LogUtils2.debugLog(TAG, "venus sign = " + venusString);
        try {
            String sign = Base64.encodeToString(HmacSha1Utils.hmacSha1(venusString, secretKey), Base64.NO_WRAP);
            LogUtils2.debugLog(TAG, "Signature = " + sign);
            return ("MWS " + secretId + ":" + sign).trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the signature as Base64 with NO_WRAP, so it has no line breaks, or returns "" if
     * HmacSha1Utils throws.
     */
    private static String computeSignature(String httpMethod, String contentMD5, String contentType, String date, String
        url, List<Credentials> headers, String secretKey) {
        String stringToSign = buildStringToSign(httpMethod, contentMD5, contentType, date, url, headers);
        LogUtils2.logDeprecated(TAG, "stringTosign : " + stringToSign);
        try {
            String sign = Base64.encodeToString(HmacSha1Utils.hmacSha1(stringToSign, secretKey), Base64.NO_WRAP);
            LogUtils2.debugLog(TAG, "Signature = " + sign);
            return sign;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Writes four newline-terminated lines (method, Content-MD5, content type, date), then the
     * x-amz- header lines, then the resource. Example: GET, no MD5, type "text/plain", date D,
     * header x-amz-acl:private and url ".../b/k?acl" give
     * "GET\n\ntext/plain\nD\nx-amz-acl:private\n", then the encoded /b/k and "?acl".
     */
    public static String buildStringToSign(String httpMethod, String contentMD5, String contentType, String date, String url, List<Credentials>
        headers) {
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append(httpMethod).append("\n").append(contentMD5).append("\n").append(contentType).append("\n").append(date).append("\n");
        stringToSign.append(canonicalizeAmzHeaders(headers)).append(canonicalizeResource(url));
        return stringToSign.toString();
    }

    /**
     * The method is always "POST", whatever the request uses; for example, time "12345" and path
     * "/v1/x" give "POST /v1/x\n12345".
     */
    public static String buildVenusStringToSign(String time, String url) {
        StringBuilder builder = new StringBuilder();
        builder.append("POST ").append(url).append("\n").append(time);
        return builder.toString();
    }

    /**
     * Lowercased names with the x-amz- prefix are sorted, and repeated names are joined with
     * commas in list order. Example: ("X-Amz-Meta-B","1"), ("x-amz-meta-a","2"),
     * ("x-amz-meta-b","3"), ("Content-Type","t") give "x-amz-meta-a:2\nx-amz-meta-b:1,3\n".
     */
    private static String canonicalizeAmzHeaders(List<Credentials> headers) {
        if (CollectionUtils.isEmpty(headers)) {
            return "";
        }
        Map<String, String> sortedMap = new TreeMap<String, String>(new NaturalKeyComparator());
        for (Credentials header : headers) {
            String key = header.getAccessKey().toLowerCase();
            if (!key.startsWith(AMZ_HEADER_PREFIX)) {
                continue;
            }
            String value = header.getSecretKey();
            if (sortedMap.containsKey(key)) {
                sortedMap.put(key, sortedMap.get(key) + "," + value);
            } else {
                sortedMap.put(key, value);
            }
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = sortedMap.keySet();
        for (String key : keySet) {
            String value = sortedMap.get(key);
            builder.append(key).append(":").append(value).append("\n");
        }
        String canonicalizedAmzHeaders = builder.toString();
        if (StringUtils.isEmpty(canonicalizedAmzHeaders)) {
            return "";
        }
        LogUtils2.logDeprecated(TAG, "CanonicalizedAmzHeaders = " + canonicalizedAmzHeaders);
        return canonicalizedAmzHeaders;
    }

    /**
     * The result is the path ("/" when it is empty) after StringUtils.urlEncode, plus "?" and the
     * listed parameters joined by "&" when any are present. A parameter with an empty value is
     * written as its bare name: acl (no value) and uploadId=7 become "acl&uploadId=7". An empty
     * url yields "".
     */
    private static String canonicalizeResource(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Set<String> paraNames = uri.getQueryParameterNames();
        StringBuilder paraString = new StringBuilder();
        for (String paraName : paraNames) {
            if (SUB_RESOURCES.contains(paraName)) {
                paraString.append(paraName);
                String paraValue = uri.getQueryParameter(paraName);
                if (StringUtils.isEmpty(paraValue)) {
                    paraString.append("&");
                    continue;
                }
                paraString.append("=").append(paraValue).append("&");
            }
        }
        String parasStr = paraString.toString();
        // Removes the separator left after the last parameter.
        if (parasStr.endsWith("&")) {
            parasStr = parasStr.substring(0, parasStr.length() - 1);
        }
        String path = uri.getPath();
        String encodedPath = StringUtils.urlEncode(StringUtils.isEmpty(path) ? "/" : path, true);
        LogUtils2.logDeprecated(TAG, "encodePath: " + encodedPath);
        if (!StringUtils.isEmpty(parasStr)) {
            encodedPath += "?" + parasStr;
        }
        LogUtils2.logDeprecated(TAG, "CanonicalizedResource = " + encodedPath);
        return encodedPath;
    }

}
