/*
 * Resolves prefetch request templates into concrete values, drawing on a page URI, a JSON binding
 * context, MSI calls and a JS engine; a placeholder such as ${URL=>id?URL=>name} becomes the value
 * it names. parseTemplate splits a placeholder into items that end in a comma or a question mark
 * and hands each item to resolveValue. resolveValue reads a URI query parameter, evaluates a JS
 * expression through evaluateJsTemplate, or fetches an MSI result through fetchMsiValue, whose
 * results are kept for 2000 ms in a shared static map. resolveNested and resolveValueTree walk
 * whole JSONObject/JSONArray request descriptions into Maps and Lists, while toPlainValue builds a
 * parallel marker tree that mergeTemplate uses to strip templated entries from a data context.
 * Results travel as JSCValue type/value pairs, and the remaining helpers convert, copy, log and
 * read streams.
 */
package com.meituan.android.mrn.prefetch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.Value;
import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.android.mrn.json.JsonPathUtils;
import com.meituan.android.mrn.config.EnvironmentConfig;
import com.meituan.android.mrn.config.MRNConfigInfo;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.utils.ActivityUtils;
import com.meituan.android.mrn.utils.ErrorReporter;
import com.facebook.a.a.b_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mrn 预请求处理逻辑
 */
public class PrefetchUtils {

    /**
     * Tag for every error logged through b_2.e in this class.
     */
    public static final String TAG = "MRNPrefetch";

    // JS内置变量名
    public static final String BUILT_IN_VAR_NAME = "GCPN_BUILT_IN_VAR";

    /**
     * Passed to Logan.w as the log type for every entry written by logError.
     */
    private static final int LOG_TYPE = 33;
    public static final String BASE_URL_KEY = "baseURL";

    public static final String URL_KEY = "url";
    //解析标准规则常量
    public static final String NULL_STRING = "pn_null";
    public static final String UNDEFINED_STRING = "pn_undefined";

    /**
     * Separates a source prefix from its key inside one template item: in "URL=>id" the part
     * before it selects the source and the part after it is the key.
     */
    public static final String ARROW = "=>";
    public static final String MSI = "MSI";
    public static final String MSI_PREFIX = MSI + ".";

    public static final String URL_PREFIX = "URL";
    public static final String CUSTOM_PREFIX = "CUSTOM";
    public static final String JS_PREFIX = "JS";

    public static final String COMMA = ",";
    public static final String QUESTION_MARK = "?";

    /**
     * Lazily matches the shortest run ending at the first comma or question mark, so "a?b," yields
     * the items "a?" and "b,"; each item's last character tells parseTemplate whether it is a
     * fallback (?) or plain (,) item. A comma inside a key would split that key, which is why JS
     * items are handled before this pattern is applied.
     */
    public static final Pattern ITEM_PATTERN = Pattern.compile(".+?[,?]");
    public static final String THROWABLE_TAG = "MRNThrowable";

    /**
     * 内存缓存
     */
    private static final Map<String, CacheEntry> CACHE = new ConcurrentHashMap<>();


    /**
     * 单个 $ 解析
     */
    public static JSCValue resolveValue(String value, Uri uri, JSONObject currentContext, String currentMark) {
        // A value with no arrow is a literal and is returned as a string unchanged.
        if (!value.contains(ARROW)) {
            return new JSCValue(JSCValue.JSCValueType.TYPE_STRING, value);
        }

        // Example: "URL=>id" gives index 3, dsKey "id" and targetValue "URL"; "MSI.loc=>lat" gives
        // dsKey "lat" and targetValue "MSI.loc".
        int index = value.indexOf(ARROW);
        String dsKey = value.substring(index + ARROW.length()).trim();
        String targetValue = value.substring(0, value.indexOf(ARROW)).trim();
        JSONObject urlJson = null;
        // urlJson is the context entry named by the source prefix and is passed to the MSI call as
        // its argument object; it stays null when the context is missing or has no object under
        // that name.
        if (currentContext != null && !TextUtils.isEmpty(targetValue)) {
            urlJson = currentContext.optJSONObject(targetValue);
        }
        // URL items need a non-null URI; with a null URI a URL item falls through to the JS and
        // MSI branches below.
        if (value.startsWith(URL_PREFIX) && uri != null) {
            // 取URL字段
            if (TextUtils.isEmpty(dsKey)) {
                //直接取整个URL
                return new JSCValue(JSCValue.JSCValueType.TYPE_STRING, uri.toString());
            }
            // A missing or empty query parameter becomes TYPE_NULL, which lets parseTemplate move
            // on to the next item.
            String urlValue = uri.getQueryParameter(dsKey);
            return TextUtils.isEmpty(urlValue)
                    ? new JSCValue(JSCValue.JSCValueType.TYPE_NULL, null)
                    : new JSCValue(JSCValue.JSCValueType.TYPE_STRING, urlValue);
        }
        // For JS items the whole text after the arrow is the script, so "JS=>a+b" evaluates "a+b".
        if (value.startsWith(JS_PREFIX)) {
            return evaluateJsTemplate(dsKey, uri, currentContext, currentMark);
        }
        // Any other prefix is treated as an MSI source; a null result maps to TYPE_NULL, and a
        // non-null one gets its type inferred by the single-argument JSCValue constructor.
        Object msiValue = fetchMsiValue(value, targetValue, dsKey, urlJson, uri);
        return msiValue == null
                ? new JSCValue(JSCValue.JSCValueType.TYPE_NULL, null)
                : new JSCValue(msiValue);
    }

    /**
     * Stores a result under the given key for 2000 ms in the same map that fetchMsiValue reads;
     * entries are overwritten and nothing here removes them.
     */
    public static void cacheResult(String key, JSONObject value) {
        CACHE.put(key, new CacheEntry(System.currentTimeMillis() + 2000, value));
    }

    public static Object fetchMsiValue(String value, String targetValue, String dsKey, JSONObject urlJson, Uri uri) {
        // Cache keys are namespaced: "MSI." for explicit MSI items and "-1" otherwise, so
        // "MSI.loc=>x" caches under "MSI.loc" and "user=>x" under "-1user".
        String cacheKeyPrefix = "-1";
        if (value.startsWith(MSI_PREFIX)) {
            cacheKeyPrefix = MSI_PREFIX;
            // Adding 4 skips the four characters of "MSI."; for "MSI.loc=>lat" this gives
            // targetValue "loc".
            int startPosition = value.indexOf(MSI_PREFIX) + 4;
            int endPosition = value.indexOf(ARROW);
            targetValue = value.substring(startPosition, endPosition).trim();
        } else if (TextUtils.isEmpty(targetValue)) {
            return null;
        }

        // msi cache
        String msiCacheKey = cacheKeyPrefix + targetValue;
        CacheEntry cacheEntry = CACHE.get(msiCacheKey);
        // An entry counts as stale once its expiry time is reached, so a hit must be less than
        // 2000 ms old.
        if (cacheEntry == null || cacheEntry.expireTime <= System.currentTimeMillis()) {
            //缓存不存在或过期
            Object msiUrl = MRNServiceLocator.getInstance().callMsi(MSI_PREFIX + targetValue, "", urlJson, uri);
            CACHE.put(msiCacheKey, new CacheEntry(System.currentTimeMillis() + 2000, msiUrl));
            return extractByKey(msiUrl, dsKey);
        } else {
            return extractByKey(cacheEntry.value, dsKey);
        }
    }

    /**
     * Only JSONObject results can be read: an empty key returns the whole object, any other key
     * goes to JsonPathUtils, and every other result type yields null.
     */
    private static Object extractByKey(Object value, String dsKey) {
        // 根据 key 判断取出值
        if (value instanceof JSONObject) {
            return TextUtils.isEmpty(dsKey) ? value : JsonPathUtils.getValue(dsKey, (JSONObject) value);
        }
        return null;
    }

    // 替换URL
    public static JSONObject replaceUrls(JSONObject product, Uri uri, JSONObject currentContext, String requestId) {
        // Both URL fields are resolved as templates and passed through the locator's processUrl;
        // an exception in either step is logged and the product is returned with whatever fields
        // were already replaced.
        try {
            if (product.has(BASE_URL_KEY)) {
                JSCValue value = parseTemplate(product.optString(BASE_URL_KEY), uri, currentContext, requestId);
                String baseUrl = valueToString(value);
                // A template that resolves to nothing gives a null string here, which is handed to
                // processUrl as is.
                product.put(BASE_URL_KEY, MRNServiceLocator.getInstance().processUrl(baseUrl));
            }
            if (product.has(URL_KEY)) {
                JSCValue value = parseTemplate(product.optString(URL_KEY), uri, currentContext, requestId);
                String url = valueToString(value);
                product.put(URL_KEY, MRNServiceLocator.getInstance().processUrl(url));
            }
        } catch (Exception e) {
            b_2.e(TAG, "replaceJsUrl fail: " + e);
        }
        return product;
    }

    /**
     * For example, "${URL=>debug}" is false when the parameter is absent because parseTemplate
     * then returns null; a literal "0" or "false" is also false.
     */
    public static boolean evaluateCondition(final String conditionTemplate, final Uri uri, JSONObject bindingData, String logTag) {
        JSCValue jscValue = parseTemplate(conditionTemplate, uri, bindingData, logTag);
        return isTruthy(jscValue);
    }

    /**
     * Strings are false when empty or when equal, ignoring case, to "false", "null", "undefined",
     * "empty" or "0"; every other type, TYPE_NULL and numbers included, returns true.
     */
    public static boolean isTruthy(final JSCValue jscValue) {
        if (jscValue == null) {
            return false;
        }
        if (jscValue.type == JSCValue.JSCValueType.TYPE_BOOLEAN) {
            return (boolean) jscValue.value;
        }
        if (jscValue.type == JSCValue.JSCValueType.TYPE_STRING) {
            String bValue = (String) jscValue.value;
            if (TextUtils.isEmpty(bValue)) {
                return false;
            }
            bValue = bValue.toLowerCase();
            return !("false".equals(bValue) || "null".equals(bValue) || "undefined".equals(bValue) || "empty".equals(bValue) || "0".equals(bValue));
        }
        return true;
    }

    public static String valueToString(final JSCValue jscValue) {
        // TYPE_NULL or a null payload gives null rather than the text "null"; numbers, booleans
        // and JSON values use their toString.
        if (jscValue == null || jscValue.type == JSCValue.JSCValueType.TYPE_NULL || jscValue.value == null) {
            return null;
        }
        if (jscValue.type == JSCValue.JSCValueType.TYPE_STRING) {
            return (String) jscValue.value;
        }
        return jscValue.value.toString();
    }

    public static void putValue(JSONObject destJSON, final String key, final JSCValue jscValue) {
        // Null and TYPE_NULL values leave the key absent instead of storing a JSON null; put
        // failures are only logged.
        if (destJSON == null || jscValue == null || jscValue.type == JSCValue.JSCValueType.TYPE_NULL) {
            return;
        }
        try {
            destJSON.put(key, jscValue.value);
        } catch (Exception e) {
            b_2.e(TAG, String.format("putValueToJSONObject %s fail: %s", key, e.getMessage()));
        }
    }

    public static String buildCacheKey(JSONObject product, String logTag) {
        // The key is baseURL, then url, then "__" and the log tag when one is given: baseURL "a",
        // url "/p" and tag "t" give "a/p__t" before processUrl, and a missing field contributes
        // "".
        String base = product.optString(BASE_URL_KEY) + product.optString(URL_KEY) + (TextUtils.isEmpty(logTag) ? ""
                : ("__" + logTag));
        return MRNServiceLocator.getInstance().processUrl(base);
    }

    public static JSCValue evaluateJsTemplate(final String template, Uri uri, JSONObject currentContext, final String logTag) {
        // Placeholder results are collected here and exposed to the script as one global object,
        // so the script refers to them by name rather than by inlined text.
        JSONObject builtInVars = new JSONObject();
        JSCValue jscValue = null;
        try {
            String jsTemplate = template;
            if (jsTemplate.contains(ARROW)) {
                // Lazily matches each ${...} holding an arrow. The template "${URL=>a} == '1'"
                // yields one match, which is resolved through parseTemplate and replaced by
                // GCPN_BUILT_IN_VAR.var_0, giving "GCPN_BUILT_IN_VAR.var_0 == '1'".
                Pattern myPattern = Pattern.compile("\\$\\{.+?=>.*?\\}");
                Matcher myMatcher = myPattern.matcher(jsTemplate);
                // 找到所有 ${} 然后解析成JS变量
                int index = 0;
                while (myMatcher.find()) {
                    String item = myMatcher.group(0);
                    String varName = "var_" + index;
                    String varValue = String.format("%s.%s", BUILT_IN_VAR_NAME, varName);
                    putValue(builtInVars, varName, parseTemplate(item, uri, currentContext, logTag));
                    // String.replace swaps every occurrence of the same placeholder text, not only
                    // the current match.
                    jsTemplate = jsTemplate.replace(item, varValue);
                    index++;
                }
            }

            // The script is wrapped in braces only when it neither starts with "{" nor ends with
            // "}", so the example becomes "{GCPN_BUILT_IN_VAR.var_0 == '1'}".
            if (!jsTemplate.startsWith("{") && !jsTemplate.endsWith("}")) {
                jsTemplate = String.format("{%s}", jsTemplate);
            }
            // The global must be set before evaluate runs, because the rewritten script reads its
            // placeholders from it.
            MRNServiceLocator.getInstance().getJsEngine().setGlobalVariable(BUILT_IN_VAR_NAME, builtInVars);
            jscValue = MRNServiceLocator.getInstance().getJsEngine().evaluate(jsTemplate, uri, logTag);
        } catch (Exception e) {
            // Any failure is reported and the method returns null, which callers treat as an
            // unresolved value.
            ErrorReporter.report(e);
        }
        return jscValue;
    }

    public static JSCValue resolveSimpleValue(String value, Uri uri, String currentMark) {
        // Same as parseTemplate with no binding context, so urlJson is always null for the MSI
        // calls it triggers.
        return parseTemplate(value, uri, null, currentMark);
    }

    public static JSCValue parseTemplate(String templateLine, Uri uri, JSONObject bindingData, String currentMark) {
        // 解析 ${...} 或 *{...} 占位符
        if ((templateLine.startsWith("$") || templateLine.startsWith("*"))
                && templateLine.contains("{")
                && templateLine.contains("}")) {
            // The content runs from the first "{" to the last "}", so "${a=>b}" gives "a=>b"; text
            // outside the braces is ignored.
            String content = templateLine.substring(templateLine.indexOf("{") + 1, templateLine.lastIndexOf("}"));
            if (!TextUtils.isEmpty(content)
                    ) {
                content = content.trim();
                // A JS item is resolved whole, because its script may contain commas or question
                // marks that the item split below would break apart.
                if (content.startsWith(JS_PREFIX) && content.substring(2).trim().startsWith("=>")) {
                    return resolveValue(content, uri, bindingData, currentMark);
                }
                boolean isResUndefined = false;
                // An unterminated last item gets a comma so the pattern can match it; the flag
                // records that the template had no explicit terminator and later decides between
                // null and an empty string.
                if (!content.endsWith(",") && !content.endsWith("?")) {
                    content += ",";
                    isResUndefined = true;
                }
                // Items are tried in order and the first usable result wins: "URL=>id?URL=>name"
                // returns the id parameter when it is non-empty and otherwise falls back to name.
                Matcher matcher = ITEM_PATTERN.matcher(content);
                while (matcher.find()) {
                    String item = matcher.group();
                    if (item == null) {
                        continue;
                    }
                    String value = item.substring(0, item.length() - 1).trim();
                    JSCValue jscValue = resolveValue(value, uri, bindingData, currentMark);

                    // 如果用?连接, 只要前一个key有正确取出,后一个取出不校验
                    if (QUESTION_MARK.equals(item.substring(item.length() - 1))) {
                        if (jscValue != null && jscValue.type != JSCValue.JSCValueType.TYPE_NULL) {
                            if (jscValue.type == JSCValue.JSCValueType.TYPE_STRING) {
                                if (!TextUtils.isEmpty((String) (jscValue.value))) {
                                    return jscValue;
                                } else {
                                    continue;
                                }
                            }
                            return jscValue;
                        }
                        continue;
                    }

                    // A "," item only needs to be non-null and not TYPE_NULL, so an empty string
                    // is returned as a value here.
                    if (jscValue != null && jscValue.type != JSCValue.JSCValueType.TYPE_NULL) {
                        return jscValue;
                    }
                }
                // When every item fails, a template that ended with its own "," or "?" yields an
                // empty string. One that needed the added comma yields null, which resolveNested
                // and resolveValueTree drop.
                if (!isResUndefined) {
                    return new JSCValue(JSCValue.JSCValueType.TYPE_STRING, "");
                }
            }
            // Also reached when the braces are empty, as in "${}".
            return null;
        }
        // Strings that do not start with $ or *, or that lack braces, are literals.
        return new JSCValue(JSCValue.JSCValueType.TYPE_STRING, templateLine);
    }

    public static Object resolveObject(Object object, Uri uri, JSONObject currentContext, String currentMark) {
        // Starts with lowercasing off, so only keys directly under a "headers" entry get
        // lowercased.
        return resolveNested(object, uri, false, currentContext, currentMark);
    }

    public static Object resolveNested(Object object, Uri uri, final boolean lowerCaseExceptCommon, JSONObject currentContext, String currentMark) {
        // Arrays become Lists with one entry per element, and null results are kept so positions
        // stay aligned.
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(resolveNested(array.opt(i), uri, false, currentContext, currentMark));
            }
            return list;
        } else if (object instanceof JSONObject) {
            JSONObject current = (JSONObject) object;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = current.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // Passing the flag only to the value of "headers" lowercases that object's own
                // keys: {"headers":{"Token":"x"}} gives a headers map with the key "token", and
                // array elements reset the flag to false.
                boolean lowerCase = "headers".equals(key);
                Object val = resolveNested(current.opt(key), uri, lowerCase, currentContext, currentMark);
                // Keys whose value resolves to null are left out of the map.
                if (val != null) {
                    if (lowerCaseExceptCommon) {
                        map.put(key.toLowerCase(), val);
                    } else {
                        map.put(key, val);
                    }
                }
            }
            return map;
        } else if (object instanceof String) {
            String current = (String) object;
            final JSCValue jscValue = parseTemplate(current, uri, currentContext, currentMark);
            if (jscValue != null) {
                // A template that evaluates to a JSON object or array is walked again, so strings
                // inside a JS result are resolved too.
                if (jscValue.type == JSCValue.JSCValueType.TYPE_OBJECT || jscValue.type == JSCValue.JSCValueType.TYPE_ARRAY) {
                    return resolveObject(jscValue.value, uri, currentContext, currentMark);
                } else {
                    return jscValue.value;
                }
            } else {
                return null;
            }
        } else {
            // Other leaves, such as numbers and booleans, are returned in their string form.
            return object.toString();
        }
    }

    /**
     * 将原始的value解析成可以计算的类型(虽然是单个key, 同样需要处理多个key)
     */
    public static Object resolveValueTree(Object value, final Uri uri,
                                          final JSONObject thisJson,
                                          final String jsCallId) {
        // Same walk as resolveNested without header lowercasing; only the handling of non-string
        // leaves differs.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(resolveValueTree(array.opt(i), uri, thisJson, jsCallId));
            }
            return list;
        } else if (value instanceof JSONObject) {
            JSONObject current = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = current.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                Object val = resolveValueTree(current.opt(key), uri, thisJson, jsCallId);
                if (val != null) {
                    map.put(key, val);
                }
            }
            return map;
        } else if (value instanceof String) {
            String current = (String) value;
            final JSCValue jscValue = parseTemplate(current, uri, thisJson, jsCallId);
            if (jscValue != null) {
                if (jscValue.type == JSCValue.JSCValueType.TYPE_OBJECT || jscValue.type == JSCValue.JSCValueType.TYPE_ARRAY) {
                    return resolveValueTree(jscValue.value, uri, thisJson, jsCallId);
                } else {
                    return jscValue.value;
                }
            } else {
                return null;
            }
        } else {
            // Non-string leaves keep their original type when the config allows it for this call
            // id; otherwise they become strings, so 5 becomes "5".
            if (MRNDataPrefetchConfig.INSTANCE.shouldKeepValueType(jsCallId)) {
                //配置开启时透传原始类型
                return value == null ? null : value;
            } else {
                //默认转为字符串
                return value == null ? null : value.toString();
            }
        }
    }

    public static List<String> splitParams(String key) {
        List<String> params = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            key = key.trim();
            // Uses the same JS detection as parseTemplate: "JS" followed by optional spaces and an
            // arrow.
            if (key.startsWith(JS_PREFIX) && key.substring(2).trim().startsWith("=>")) {
                // JS 不能用逗号拆
                params.add(key);
            } else {
                // The -1 limit keeps trailing empty parts: "a,,b," gives "a", "", "b" and "", each
                // trimmed.
                String[] keyItems = key.split(COMMA, -1);
                for (String item : keyItems) {
                    params.add(item.trim());
                }
            }
        }
        return params;
    }

    public static Object toPlainMap(Object value) {
        // Callers should pass a JSONObject: a JSONArray yields a List, which fails the cast to
        // Map.
        Object v = toPlainValue(value, false);
        Map map = (Map) v;
        return map;
    }

    /**
     * 生成模版标记结构: 含 * 和 { 的字符串标记为 true, 其余值为 null
     */
    public static Object toPlainValue(Object value, final boolean lowerCaseExceptCommon) {
        // Mirrors the structure of resolveNested so the result can be laid over resolved data in
        // mergeTemplate.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = toPlainValue(array.opt(i), false);
                if (item == null) {
                    // Null markers in arrays become false so that list positions keep lining up
                    // with the data list, which mergeTemplate walks in step.
                    list.add(false);
                } else {
                    list.add(item);
                }
            }
            return list;
        } else if (value instanceof JSONObject) {
            JSONObject current = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = current.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // Header keys are lowercased exactly as resolveNested does, so marker keys match
                // the resolved keys.
                boolean lowerCase = "headers".equals(key);
                Object val = toPlainValue(current.opt(key), lowerCase);
                if (val != null) {
                    if (lowerCaseExceptCommon) {
                        map.put(key.toLowerCase(), val);
                    } else {
                        map.put(key, val);
                    }
                }
            }
            return map;
        } else if (value instanceof String) {
            String current = (String) value;
            // A string with both "*" and "{" anywhere, such as "*{URL=>id}", is marked true, while
            // "${URL=>id}" is not; non-string leaves give null and are dropped from maps.
            if (current.contains("*") && current.contains("{")) {
                return true;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // 合并预请求模版
    //结构不一致, 获取到的参数被模版删除
    //{"a":2,"b":{"c":3}}    {"b":{"c":true}}
    //取a值保留, c值删除, 删除后为空的对象也移除
    public static void mergeTemplate(Object dataContext, Object template) {
        // A null template means nothing at this level is templated, so the data is left as it is.
        if (template == null) {
            return;
        }

        // Data entries are removed in place while the template's key set is iterated, so data and
        // template must be different map instances.
        if (template instanceof Map && dataContext instanceof Map) {
            Map currentContext = ((Map) dataContext);
            Map currentTemplate = ((Map) template);
            Set<String> keys = currentTemplate.keySet();
            for (String key : keys) {
                Object templateChild = currentTemplate.get(key);
                Object dataContextChild = currentContext.get(key);
                // A true marker removes the data entry outright. Any other marker, such as false
                // from a list, recurses and removes the entry only when what remains is null or an
                // empty map.
                if (templateChild instanceof Boolean && (boolean) templateChild) {
                    currentContext.remove(key);
                } else {
                    mergeTemplate(dataContextChild, templateChild);
                    if (isEmptyValue(dataContextChild)) { //子项为空, 将child移除
                        currentContext.remove(key);
                    }
                }
            }

        } else if ((template instanceof ArrayList) && dataContext instanceof ArrayList) {
            Iterator<Object> templateChildIterator = ((ArrayList) template).iterator();
            Iterator<Object> dataContextChildIterator = ((ArrayList) dataContext).iterator();
            Object templateChild;
            Object dataContextChild;
            // Lists are walked in step and the walk stops at the shorter one; removal goes through
            // the data iterator, so the remaining elements shift without being skipped.
            while (templateChildIterator.hasNext() && dataContextChildIterator.hasNext()) {
                templateChild = templateChildIterator.next();
                dataContextChild = dataContextChildIterator.next();
                if (templateChild instanceof Boolean && (boolean) templateChild) {
                    dataContextChildIterator.remove();
                } else {
                    mergeTemplate(dataContextChild, templateChild);
                    if (isEmptyValue(dataContextChild)) {
                        dataContextChildIterator.remove();
                    }
                }
            }
        }
    }

    public static boolean isEmptyValue(Object value) {
        // Only null and empty maps count as empty; an empty list or an empty string is kept.
        return (value == null) || (value instanceof Map) && ((Map) value).size() == 0;
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        try {
            // Converts by serializing with the locator's Gson and reparsing the text as a
            // JSONObject; any failure is reported and gives null.
            return new JSONObject(MRNServiceLocator.getInstance().getGson().toJson(map));
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public static Map deepCopyMap(Map map) {
        try {
            Gson gson = MRNServiceLocator.getInstance().getGson();
            // Copies by a Gson serialize/parse round trip, so the copy holds newly built nested
            // objects; null on failure.
            return gson.fromJson(gson.toJson(map), Map.class);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public static String getConfigVersion() {
        MRNConfigInfo config = EnvironmentConfig.getConfig();
        // Both config getters return an empty string when no config is present.
        return (config != null) ? String.valueOf(config.getVersion()) : "";
    }

    public static String getConfigName() {
        MRNConfigInfo config = EnvironmentConfig.getConfig();
        return (config != null) ? config.getName() : "";
    }

    /**
     * True when the host activity's data URI contains "doraemon?", or else when the container's
     * class name contains "MCCommonFragment"; a null container gives false.
     */
    public static boolean isDoraemonPage(MRNContainer container) {

        if (container != null) {
            Activity activity = ActivityUtils.getActivity(container);
            if (activity != null && activity.getIntent() != null &&
                    activity.getIntent().getData() != null &&
                    activity.getIntent().getData().toString().contains("doraemon?")) {
                return true;
            }
            return container.getClass().getName().contains("MCCommonFragment");
        }
        return false;
    }

    public static void logError(String tag, final Throwable error, final Object... args) {
        try {
            // The log line is the tag, " : ", the space-joined arguments, CRLF and the stack
            // trace, so tag "t" with args ("a", 1) gives "t : a 1" followed by the trace.
            String text = tag + " : " + joinArgs(args) + "\r\n" + Log.getStackTraceString(error);
            Logan.w(text, LOG_TYPE);
            Map<String, Object> infos = new HashMap<>(1);
            if (!TextUtils.isEmpty(tag)) {
                infos.put("MrnTag", tag);
            }
            // The same stack trace is sent to the monitor under THROWABLE_TAG, with the tag as
            // MrnTag. Any Throwable from either logger is swallowed, so logging never fails the
            // caller.
            MonitorReporter.report(THROWABLE_TAG,
                    Log.getStackTraceString(error), infos);
        } catch (Throwable ignored) {

        }
    }

    private static String joinArgs(final Object... args) {
        // A null array gives "null", and an empty one, as when logError receives no extra
        // arguments, gives "".
        if (args == null) {
            return "null";
        }
        int len = args.length;
        if (len == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(args[0]);
        for (int i = 1; i < len; i++) {
            sb.append(" ").append(args[i]);
        }
        return sb.toString();
    }

    public static class CacheEntry {
        /**
         * Absolute time in milliseconds after which the entry is stale, set to the store time plus
         * 2000.
         */
        public long expireTime;
        /**
         * The cached result object; it may be null, and a null is cached like any other value.
         */
        public Object value;

        public CacheEntry(long expireTime, Object value) {
            this.expireTime = expireTime;
            this.value = value;
        }
    }

    /**
     * Pairs a result with its JSCValueType so callers can branch on type without instanceof
     * checks; TYPE_NULL means there is no usable value.
     */
    public static class JSCValue {

        public static enum JSCValueType {
            TYPE_NULL,
            TYPE_NUMBER,
            TYPE_BOOLEAN,
            TYPE_STRING,
            TYPE_OBJECT,
            TYPE_ARRAY,
        }

        public JSCValueType type;
        public Object value;

        /**
         * Infers the type from the Java class; an unsupported class is logged and typed TYPE_NULL
         * while the object itself is still stored in value.
         */
        public JSCValue(Object value) {
            this.value = value;
            if (value == null) {
                this.type = JSCValueType.TYPE_NULL;
                return;
            }
            if (value instanceof Number) {
                this.type = JSCValueType.TYPE_NUMBER;
            } else if (value instanceof Boolean) {
                this.type = JSCValueType.TYPE_BOOLEAN;
            } else if (value instanceof String) {
                this.type = JSCValueType.TYPE_STRING;
            } else if (value instanceof JSONObject) {
                this.type = JSCValueType.TYPE_OBJECT;
            } else if (value instanceof JSONArray) {
                this.type = JSCValueType.TYPE_ARRAY;
            } else {
                b_2.e(TAG, "Unsupported value type: " + value.getClass().getName());
                this.type = JSCValueType.TYPE_NULL;
            }
        }

        /**
         * Uses the given type as is, so callers keep it consistent with value, because isTruthy
         * and valueToString cast value according to type.
         */
        public JSCValue(JSCValueType type, Object value) {
            this.type = type;
            this.value = value;
        }

        public static JSCValue evaluate(JSExecutor jsExecutor, final String script, final String logTag) {

            JSCValue jscValue = null;

            try {
                // The binary result is decoded into a Value to learn the result's type; strings,
                // booleans and numbers are read from it directly.
                byte[] jscBuffer = jsExecutor.executeJSForBinary(script, logTag);
                Value jsValue = new Value(jscBuffer);
                if (jsValue.isString()) {
                    jscValue = new JSCValue(JSCValueType.TYPE_STRING, jsValue.string());
                } else if (jsValue.isBool()) {
                    jscValue = new JSCValue(JSCValueType.TYPE_BOOLEAN, jsValue.bool());
                } else if (jsValue.isNumber()) {
                    jscValue = new JSCValue(JSCValueType.TYPE_NUMBER, jsValue.number());
                } else if (jsValue.isObject()) {
                    // Objects and arrays are read by running the script again through execJS and
                    // parsing the returned JSON text, so the script runs twice for these types.
                    String value = jsExecutor.execJS(script, logTag);
                    JSONObject jsonObject = new JSONObject(value);
                    jscValue = new JSCValue(JSCValueType.TYPE_OBJECT, jsonObject);
                } else if (jsValue.isArray()) {
                    String value = jsExecutor.execJS(script, logTag);
                    JSONArray jsonArray = new JSONArray(value);
                    jscValue = new JSCValue(JSCValueType.TYPE_ARRAY, jsonArray);
                } else if (jsValue.isNULL()) {
                    jscValue = new JSCValue(JSCValueType.TYPE_NULL, null);
                } else {
                    // An unrecognized type is logged and the method returns null.
                    b_2.e(TAG, "getResultFromValue fail: unknown jsValue type");
                }
            } catch (RuntimeException e) {
                // Execution errors and decoding or JSON parse errors are logged separately, and
                // both cases return null.
                b_2.e(TAG, "execJS failed: " + e.getMessage());
            } catch (Exception e) {
                //解析异常也吃掉
                b_2.e(TAG, "decode JSC Value failed: " + e.getMessage());
            }
            return jscValue;
        }
    }

    public static String readStreamToString(InputStream input) {
        BufferedInputStream bufferedInput = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        String s = null;
        try {
            // A null input returns null before anything is allocated; otherwise a string is
            // returned, partial if reading failed.
            if (input == null) {
                return null;
            }
            byteArrayOutputStream = new ByteArrayOutputStream();

            bufferedInput = new BufferedInputStream(input);
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4096-byte chunks until the end of the stream; on a read error, whatever was
            // already copied is still returned.
            while ((count = bufferedInput.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
            }

            byteArrayOutputStream.flush();
        } catch (Throwable e) {
            PrefetchUtils.logError("mrn_readAllText_error", e);
        } finally {
            // Closing the buffered wrapper also closes the caller's input stream.
            closeQuietly(bufferedInput);
            closeQuietly(byteArrayOutputStream);
        }

        // toString decodes the bytes with the platform default charset.
        return byteArrayOutputStream != null ? byteArrayOutputStream.toString() : s;
    }

    /**
     * Only an IOException from close is ignored; other exceptions propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
