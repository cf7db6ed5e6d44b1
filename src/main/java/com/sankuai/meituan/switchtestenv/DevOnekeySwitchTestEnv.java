/*
 * Redirects the app's network URLs from production hosts to the test hosts of a chosen
 * environment, or back to production. The environment list is fetched through
 * DevOnekeySwitchTestEnvRetrofit and built into a tree of EnvObject. Choosing an environment
 * fetches its URL mappings, and switchToTestUrl turns them into "formal=>test" rule strings. Those
 * strings are saved in CIPStorageCenter and parsed into sRuleList, which getRuleUrl uses to
 * rewrite URLs. Shared state lives in static fields, and reads of the stored environment return -1
 * until a Context has been set.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一键切换测试环境
 */
public class DevOnekeySwitchTestEnv {
    /**
     * Storage channel shared by every CIPStorageCenter.instance call in this class; each of those
     * calls passes mode 2.
     */
    public static final String CIPSTORAGE_CHANNNEL = "mtplatform_oneclick";
    /**
     * Key of the persisted string set whose entries have the form "formalUrl=>testUrl".
     */
    public static final String KEY_FORWARD_RULES = "forward_rules";
    /**
     * A scanned code must start with this prefix at index 0; everything after it is parsed as the
     * integer environment id.
     */
    public static final String SCAN_URL_MODEL = "iapp://www.example/oneclick?envId=";
    /**
     * Built-in production/test pairs: switchToTestUrl always writes a rule for each production
     * URL, using the server's mapping when it has one and the paired test URL otherwise.
     */
    private static final String PLATFORM_PASSPORT = "https://passport.example";
    private static final String PLATFORM_PASSPORT_TEST = "https://passport.test.example";
    private static final String PLATFORM_YODA = "https://verify.example";
    private static final String PLATFORM_YODA_TEST = "https://verify.dev.example";
    private static final String BASEAPIURL = "http://apimobile.example";
    private static final String BASEAPIURL_TEST = "http://api.mobile.test.example";
    private static final String PLATFORM_AOP = "http://aop.example";
    private static final String PLATFORM_AOP_TEST = "http://aop.test.example";
    private static final String PLATFORM_OPEN = "http://open.example";
    private static final String PLATFORM_OPEN_TEST = "https://open.test.example";
    private static final String PLATFORM_OPEN_HTTPS = "https://open.example";
    private static final String PLATFORM_MPAY_HTTPS = "https://mpay.example";
    private static final String PLATFORM_MPAY_TEST = "http://mpay.paydev.example";
    private static final String PLATFORM_PAY_HTTPS = "https://pay.example";
    private static final String PLATFORM_PAY_TEST = "https://stable.pay.dev.example";
    private static final String PLATFORM_RPC = "http://rpc.example";
    private static final String PLATFORM_RPC_TEST = "http://rpc.meishi.test.example";
    private static final String FOOD_RPC_HTTPS = "https://rpc.example";
    private static final String FOOD_RPC_HTTPS_TEST = "https://rpc.meishi.test.example";
    private static final String FOOD_HOME = "http://apimeishi.example";
    private static final String FOOD_HOME_TEST = "http://api.meishi.test.example";
    private static final String PLATFORM_MEITUAN = "http://www.example";
    private static final String PLATFORM_MEITUAN_TEST = "http://www.test.example";
    private static final String PLATFORM_ORDER = "http://ordercenter.example";
    private static final String PLATFORM_ORDER_TEST = "http://ordercenter.test.example";
    private static final String MAOYAN_API = "http://api.movie.example";
    private static final String MAOYAN_API_TEST = "http://api.movie.test.example/api";
    /**
     * Stored id of the selected environment; -1, the read default, means online.
     */
    private static final String KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_ID = "key_dev_one_key_switch_test_env_id";
    private static final String KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_NAME = "key_dev_one_key_switch_test_env_name";
    /**
     * Placeholder in a rule that marks an id path segment to be copied from the source URL into
     * the target URL.
     */
    private static final String ID = "{id}";
    /**
     * Application context set by setContext; while it is null, storage writes are skipped,
     * getEnvId returns -1 and showToast does nothing.
     */
    static volatile Context mContext;
    /**
     * Environment whose rules are in effect, or null when online or when the list is not loaded
     * yet.
     */
    static EnvObject curEnvObject;
    /**
     * Environment whose URL list is being viewed, set by setOpenEnvObject; its URLs are applied
     * only when it is the same object as curEnvObject.
     */
    static EnvObject openEnvObject;
    //维护一个监听器的集合
    private static Set<SwitchTestEnvListener> switchTestSet = Collections.newSetFromMap(new WeakHashMap<SwitchTestEnvListener, Boolean>());
    /**
     * Top-level environments in server order; group children are kept inside each EnvObject, and
     * createDataList fills this list only while it is empty.
     */
    static List<EnvObject> envObjectList = new ArrayList<EnvObject>();
    /**
     * URL list of the viewed environment, shared by reference with openEnvObject.envUrlObjectList.
     */
    static List<EnvUrlObject> envUrlObjectList = new ArrayList<EnvUrlObject>();
    /**
     * Each callback is a single shared instance, so a listener or prompt flag set on it stays in
     * place until the next call changes it.
     */
    static TestEnvUrlOpenListener testEnvUrlOpenListener = new TestEnvUrlOpenListener();
    static TestEnvUrlListener testEnvUrlListener = new TestEnvUrlListener();
    static TestEnvListener testEnvListener = new TestEnvListener();
    static TestEnvUrlScanListener testEnvUrlScanListener = new TestEnvUrlScanListener();
    /**
     * Parsed rules, each a two-element array [formal, test]; updateRuleList replaces the whole
     * list, and initRuleList loads it from storage when it is empty.
     */
    private static List<String[]> sRuleList = new ArrayList<>();

    /**
     * 初始化监听器
     */
    public static void setSwitchTestEnvListener(SwitchTestEnvListener switchTestEnvListener) {
        // A null listener is ignored, so it never enters the set.
        if (switchTestEnvListener == null) {
            return;
        }
        // The set is backed by a WeakHashMap, so the caller must keep its own reference or the
        // entry may be dropped after garbage collection.
        switchTestSet.add(switchTestEnvListener);
    }

    /**
     * 释放监听器
     */
    public static void removeSwitchTestEnvListener(SwitchTestEnvListener switchTestEnvListener) {
        if (switchTestEnvListener == null) {
            return;
        }
        switchTestSet.remove(switchTestEnvListener);
    }

    static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Adds one rule for a built-in production URL, preferring the server's test URL. The URL is
     * recorded in mapedFormalSet only when the server supplied it, so addNewTestUrl does not write
     * it a second time. Example: if data maps the passport URL to X, the rule reads "passport=>X"
     * and the URL is marked; otherwise the rule uses the built-in test URL.
     */
    private static void mapFormalTestUrl(Set<String> mapedFormalSet, List<String> list, String formalUrl, String testUrl, Map<String, String> data) {
        String openTestUrl = data.get(formalUrl);
        if (openTestUrl != null) {
            list.add(formalUrl + "=>" + openTestUrl);
            mapedFormalSet.add(formalUrl);
        } else {
            list.add(formalUrl + "=>" + testUrl);
        }
    }

    /**
     * Returns the server-supplied test URL for formalUrl and marks it as mapped, or returns null
     * without marking it.
     */
    private static String getTestUrl(Set<String> mapedFormalSet, String formalUrl, Map<String, String> data) {
        String openTestUrl = data.get(formalUrl);
        if (openTestUrl != null) {
            mapedFormalSet.add(formalUrl);
            return openTestUrl;
        }
        return null;
    }

    /**
     * Adds rules for server keys that no built-in pair consumed, so environment-specific hosts are
     * redirected too.
     */
    private static void addNewTestUrl(Set<String> mapedFormalSet, List<String> list, Map<String, String> data) {
        for (String formalUrl : data.keySet()) {
            boolean isBuildIn = mapedFormalSet.contains(formalUrl);
            if (!isBuildIn) {
                list.add(formalUrl + "=>" + data.get(formalUrl));
            }
        }
    }

    /**
     * 如果参数urlMap为null或者内容为空，返回null
     * 返回的List为没有生效到的URL的集合
     */
    public static synchronized List<String> setEffectUrl(int envId, Map<String, String> urlMap) {
        // Every key starts out in the returned list and is removed only when a stored rule takes
        // its value, so the caller sees which URLs did not apply.
        if (urlMap == null || urlMap.isEmpty()) {
            return null;
        }
        List<String> unMap = new ArrayList<String>();
        for (Map.Entry entry : urlMap.entrySet()) {
            if (entry != null) {
                unMap.add((String) entry.getKey());
            }
        }
        // Rules change only when envId is the stored current environment; any other id leaves
        // everything untouched and returns all keys.
        if (envId == getEnvId()) {
            if (sRuleList != null && sRuleList.size() > 0) {
                for (Map.Entry<String, String> entry : urlMap.entrySet()) {
                    for (String[] ruleArray : sRuleList) {
                        // Rule arrays are edited in place, so getRuleUrl sees the new target at
                        // once; neither the persisted string set nor saveEnv is touched here.
                        if (ruleArray.length == 2 && TextUtils.equals(ruleArray[0], entry.getKey())) {
                            // An empty value leaves the rule as it was and keeps the key in the
                            // returned list. Example: {A:"X", B:""} with rule A=>T changes the
                            // rule to A=>X and returns [B].
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                ruleArray[1] = entry.getValue();
                                unMap.remove(entry.getKey());
                                // Only the first rule whose formal URL equals the key is updated.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return unMap;
    }

    /**
     * Builds the full rule set for an environment, persists it, loads it into memory, records the
     * environment, and notifies listeners that a test switch happened.
     */
    static synchronized void switchToTestUrl(Map<String, String> urlMap, int envId, String envName) {
        Set<String> mapedFormalSet = new HashSet<String>();
        List<String> list = new ArrayList<String>();
        // These fourteen calls fix the order of the built-in rules in the list; the HashSet built
        // below does not keep that order.
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_PASSPORT, PLATFORM_PASSPORT_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_YODA, PLATFORM_YODA_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, BASEAPIURL, BASEAPIURL_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_AOP, PLATFORM_AOP_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_OPEN, PLATFORM_OPEN_TEST, urlMap);
        // Both the http and the https open host fall back to the same test URL.
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_OPEN_HTTPS, PLATFORM_OPEN_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_MPAY_HTTPS, PLATFORM_MPAY_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_PAY_HTTPS, PLATFORM_PAY_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_RPC, PLATFORM_RPC_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, FOOD_RPC_HTTPS, FOOD_RPC_HTTPS_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, FOOD_HOME, FOOD_HOME_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_MEITUAN, PLATFORM_MEITUAN_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, PLATFORM_ORDER, PLATFORM_ORDER_TEST, urlMap);
        mapFormalTestUrl(mapedFormalSet, list, MAOYAN_API, MAOYAN_API_TEST, urlMap);
        addNewTestUrl(mapedFormalSet, list, urlMap);

        // The set drops duplicate strings, such as a server key that is also a built-in whose rule
        // reads the same.
        Set<String> forwardRules = new HashSet<String>(list);
        if (mContext != null) {
            CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2)
                    .setStringSet(KEY_FORWARD_RULES, forwardRules);
        }
        // Memory is updated from the same set as storage, so getRuleUrl uses the new rules without
        // waiting for a reload.
        updateRuleList(forwardRules);
        // The id and name are saved only when the id changes, so reapplying the current
        // environment keeps the stored name.
        if (getEnvId() != envId) {
            saveEnv(envId, envName);
        }
        if (switchTestSet != null) {
            for (SwitchTestEnvListener switchTestEnvListener : switchTestSet) {
                // false tells listeners the app moved to a test environment; switchBackOnlineUrl
                // passes true.
                switchTestEnvListener.switchTestEnvFinish(false);
            }
        }
    }

    static void switchBackOnlineUrl() {
        if (mContext != null) {
            CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2)
                    .remove(KEY_FORWARD_RULES);
        }
        removeRuleList();
        // -1 is the same value getEnvId returns when nothing is stored, so online and
        // never-configured read alike.
        saveEnv(-1, null);
        if (switchTestSet != null) {
            for (SwitchTestEnvListener switchTestEnvListener : switchTestSet) {
                switchTestEnvListener.switchTestEnvFinish(true);
            }
        }
    }

    /**
     * 获取本地缓存的当前选中环境名称，仅本地缓存读取不走网络请求
     *
     * @deprecated see {@link #getCurrentEnvName(Context)}
     */
    @Deprecated
    public static String getCurrentEnvName() {
        // Reads memory only: it returns "" until the list has been loaded and the current
        // environment resolved.
        if (curEnvObject == null) {
            return "";
        }

        if (TextUtils.isEmpty(curEnvObject.name)) {
            return "";
        }

        return curEnvObject.name;
    }

    public static String getCurrentEnvName(Context context) {
        // A context passed here is adopted only when none is set yet, so the stored name can be
        // read before any other setup.
        if (mContext == null && context != null) {
            setContext(context);
        }
        if (mContext == null) {
            return "";
        }
        // Falls back to the stored name when memory has no usable current environment, such as
        // right after a process start.
        if (curEnvObject == null || TextUtils.isEmpty(curEnvObject.name)) {
            return CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2).getString(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_NAME, "");
        }
        return curEnvObject.name;
    }

    /**
     * Maps a flattened list position to an environment, counting the children of expanded groups
     * (isDisplay) right after their parent. Example: [A, G(c1,c2) expanded, B] gives 0=A, 1=G,
     * 2=c1, 3=c2, 4=B; with G collapsed, position 2 is B.
     */
    static EnvObject getEnvObjectWithPosition(int position, List<EnvObject> envObjectList) {
        if (position < 0) {
            return null;
        }
        int index = 0;
        for (EnvObject envObject : envObjectList) {
            if (position == index++) {
                return envObject;
            } else {
                // A parent with no children, or a collapsed one, takes a single slot.
                if (envObject.envObjectList.size() == 0) {
                    continue;
                } else {
                    if (!envObject.isDisplay) {
                        continue;
                    }
                }
                for (EnvObject child : envObject.envObjectList) {
                    if (position == index++) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts positions the same way getEnvObjectWithPosition walks them, so the two stay
     * consistent: 5 for the expanded example above and 3 for the collapsed one.
     */
    static int getEnvObjectCount(List<EnvObject> envObjectList) {
        int count = 0;
        for (EnvObject envObject : envObjectList) {
            count++;
            if (envObject.envObjectList.size() != 0) {
                if (envObject.isDisplay) {
                    count += envObject.envObjectList.size();
                }
            }
        }
        return count;
    }

    static synchronized EnvObject getEnvObjectWithId(int envId) {
        // Negative ids, including the online value -1, never match.
        if (envId < 0) {
            return null;
        }
        // Top-level ids are checked before each group's children, so a group whose id equals a
        // child's id is returned first.
        for (EnvObject envObject : envObjectList) {
            if (envObject.id == envId) {
                return envObject;
            }
            for (EnvObject child : envObject.envObjectList) {
                if (child.id == envId) {
                    // Finding a child expands its group as a side effect, so the selected
                    // environment becomes visible in the flattened list.
                    envObject.isDisplay = true;
                    return child;
                }
            }
        }
        return null;
    }

    static void initCurEnv() {
        // Yields null when online (-1), when the list is empty, or when the stored id is no longer
        // in the list.
        int envId = getEnvId();
        curEnvObject = getEnvObjectWithId(envId);
    }

    static void saveEnv(int envId, String envName) {
        // Without a context nothing is saved, and the call returns silently.
        if (mContext == null) {
            return;
        }
        CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2);
        cipStorageCenter.setInteger(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_ID, envId);
        // An empty name removes the stored name, so getCurrentEnvName(Context) returns "" instead
        // of a stale name.
        if (TextUtils.isEmpty(envName)) {
            cipStorageCenter.remove(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_NAME);
        } else {
            cipStorageCenter.setString(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_NAME, envName);
        }
    }

    public static int getEnvId() {
        if (mContext != null) {
            return CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2).getInteger(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_ID, -1);
        } else {
            return -1;
        }
    }

    public static int getEnvId(Context context) {
        if (context != null) {
            return CIPStorageCenter.instance(context, CIPSTORAGE_CHANNNEL, 2).getInteger(KEY_DEV_ONE_KEY_SWITCH_TEST_ENV_ID, -1);
        } else {
            return -1;
        }
    }

    static void switchOnlineUrl() {
        // The in-memory current environment is cleared before storage, so getCurrentEnvName reads
        // the cleared stored name.
        curEnvObject = null;
        switchBackOnlineUrl();
    }

    static void refreshTestEnvDataList(OpenTestEnvListener openTestEnvListener) {
        // The list is cleared so createDataList, which only fills an empty list, rebuilds it from
        // the response.
        envObjectList.clear();
        curEnvObject = null;
        testEnvListener.setOpenTestEnvListener(openTestEnvListener);
        DevOnekeySwitchTestEnvRetrofit.getOnekeySwitchTestEnvList(testEnvListener);
    }

    static void initDataList(OpenTestEnvListener openTestEnvListener) {
        int envId = getEnvId();
        // When the stored id is not found, including the online value -1, the cached list is
        // cleared and fetched again.
        EnvObject envObject = getEnvObjectWithId(envId);
        if (envObject == null) {
            //脏数据
            envObjectList.clear();
            curEnvObject = null;
        }
        // A non-empty list whose stored environment is present is reused without a request, and
        // the listener is then not called.
        if (envObjectList.size() != 0) {
            return;
        }
        testEnvListener.setOpenTestEnvListener(openTestEnvListener);
        DevOnekeySwitchTestEnvRetrofit.getOnekeySwitchTestEnvList(testEnvListener);
    }

    /**
     * Builds the tree from the last environment response: data.coreEnv entries {envName, id}
     * become top-level items, and each data.commonEnv group {groupName, groupId, commonEnvList}
     * becomes a parent with its children.
     */
    static void createDataList() {
        // Only an empty list is filled, which keeps repeated callbacks from adding entries twice.
        if (envObjectList.size() > 0) {
            return;
        }
        if (DevOnekeySwitchTestEnvRetrofit.envMap == null) {
            return;
        }
        Map<String, List> data = (Map<String, List>) DevOnekeySwitchTestEnvRetrofit.envMap.get("data");
        if (data == null) {
            return;
        }
        List<Map> coreEnv = (List<Map>) data.get("coreEnv");
        List<Map> commonEnv = (List<Map>) data.get("commonEnv");
        if (coreEnv != null) {
            for (Map map : coreEnv) {
                String envName = (String) map.get("envName");
                // Entries without a name are skipped.
                if (TextUtils.isEmpty(envName)) {
                    continue;
                }
                // Numbers arrive as Double and are truncated to int; a missing id makes the
                // unboxing throw.
                int envId = (int) ((double) ((Double) map.get("id")));
                envObjectList.add(new EnvObject(envName, envId));
            }
        }
        if (commonEnv != null) {
            for (Map map : commonEnv) {
                String groupName = (String) map.get("groupName");
                // A group without a name is skipped along with all of its children.
                if (TextUtils.isEmpty(groupName)) {
                    continue;
                }
                int groupId = (int) ((double) ((Double) map.get("groupId")));
                EnvObject parentEnvObject = new EnvObject(groupName, groupId);
                envObjectList.add(parentEnvObject);
                List<Map> commonEnvList = (List<Map>) map.get("commonEnvList");
                // A group with no child list is still added, and it then has no children to
                // expand.
                if (commonEnvList == null) {
                    continue;
                }
                for (Map childMap : commonEnvList) {
                    String envName = (String) childMap.get("envName");
                    if (TextUtils.isEmpty(envName)) {
                        continue;
                    }
                    int envId = (int) ((double) ((Double) childMap.get("id")));
                    parentEnvObject.envObjectList.add(new EnvObject(envName, envId));
                }
            }
        }
    }

    static void saveOpenEnvObject() {
        // The viewed URL list is dropped whatever happens next.
        envUrlObjectList = null;
        // Rules are applied only when the viewed environment is the current one and is not null.
        if (openEnvObject != curEnvObject || curEnvObject == null) {
            return;
        }
        Map<String, String> urlMap = createNormalAndTestUrlMap(curEnvObject.envUrlObjectList);
        if (urlMap == null) {
            return;
        }
        switchToTestUrl(urlMap, curEnvObject.id, curEnvObject.name);
    }

    static void setOpenEnvObject(int id, OpenTestEnvUrlListener openTestEnvUrlListener, boolean clearCache) {
        // Resolving the id may also mark the parent group as expanded.
        openEnvObject = getEnvObjectWithId(id);
        if (openEnvObject == null) {
            return;
        }
        // clearCache empties the cached mappings, which forces the fetch below.
        if (clearCache) {
            openEnvObject.envUrlObjectList.clear();
        }
        // With cached mappings the listener is called at once on the calling thread; otherwise it
        // is called later by testEnvUrlOpenListener after a successful fetch.
        if (openEnvObject.envUrlObjectList.size() > 0) {
            //缓存起来
            envUrlObjectList = openEnvObject.envUrlObjectList;
            if (openTestEnvUrlListener != null) {
                openTestEnvUrlListener.testEnvUrlFinish();
            }
        } else {
            testEnvUrlOpenListener.setOpenTestEnvUrlListener(openTestEnvUrlListener);
            DevOnekeySwitchTestEnvRetrofit.getOnekeySwitchTestEnvUrlList(openEnvObject.id, testEnvUrlOpenListener);
        }
    }

    static void saveCurEnv(boolean prompt) {
        if (curEnvObject == null) {
            return;
        }
        // Cached mappings are applied directly without a prompt; an empty cache triggers a fetch
        // whose outcome is shown as a toast only when prompt is true.
        if (curEnvObject.envUrlObjectList.size() > 0) {
            Map<String, String> urlMap = createNormalAndTestUrlMap(curEnvObject.envUrlObjectList);
            if (urlMap == null) {
                return;
            }
            switchToTestUrl(urlMap, curEnvObject.id, curEnvObject.name);
        } else {
            testEnvUrlListener.setPrompt(prompt);
            DevOnekeySwitchTestEnvRetrofit.getOnekeySwitchTestEnvUrlList(curEnvObject.id, testEnvUrlListener);
        }
    }

    private static Map<String, String> createNormalAndTestUrlMap(List<EnvUrlObject> envUrlObjectList) {
        if (envUrlObjectList == null || envUrlObjectList.size() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (EnvUrlObject envUrlObject : envUrlObjectList) {
            map.put(envUrlObject.prodHttpUrl, envUrlObject.effectUrl);
            map.put(envUrlObject.prodHttpsUrl, envUrlObject.effectUrl);
        }
        return map;
    }

    /**
     * Stores the list reference itself, so later changes to that list show through the EnvObject.
     */
    static synchronized void updateEnvUrlData(List<EnvUrlObject> envUrlObjectList, EnvObject envObject) {
        if (envObject == null) {
            return;
        }
        envObject.envUrlObjectList = envUrlObjectList;
    }

    private static synchronized void initRuleList(Context context) {
        // Storage is read only while the in-memory list is empty, so memory edits made by
        // setEffectUrl win over the stored set.
        if (sRuleList.size() != 0) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // A missing key yields an empty set, which leaves the rules empty.
        Set<String> orgRuleSet = CIPStorageCenter.instance(mContext, CIPSTORAGE_CHANNNEL, 2).
                getStringSet(KEY_FORWARD_RULES, Collections.<String>emptySet());
        updateRuleList(orgRuleSet);
    }

    /**
     * Parses "formal=>test" strings; any string that does not split into exactly two parts is
     * dropped. Example: "a=>" splits to ["a"] because trailing empty parts are removed, so it is
     * dropped.
     */
    static synchronized void updateRuleList(Set<String> rules) {
        List<String[]> ruleList = new ArrayList<>();
        for (String rule : rules) {
            String[] strings = rule.split("=>");
            if (strings.length == 2) {
                ruleList.add(strings);
            }
        }
        // A new list replaces the old one rather than changing it, so arrays fetched earlier are
        // not affected.
        sRuleList = ruleList;
    }

    private static synchronized void removeRuleList() {
        sRuleList.clear();
    }

    public static synchronized String getRuleUrl(Context context, String url) {
        // Rewrites a URL using the first matching {id} rule if one exists, otherwise the longest
        // matching prefix rule; a URL with no matching rule comes back unchanged.
        setContext(context);
        initRuleList(context);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String matchUrl = null;
        String transformUrl = null;
        int matchFlag = 0;
        for (String strings[] : sRuleList) {
            // A templated rule needs {id} on both sides; one with {id} on only one side is treated
            // as a prefix rule.
            if (strings[0].contains(ID) && strings[1].contains(ID)) {
                int begin = strings[0].indexOf(ID);
                String originalBegin = strings[0].substring(0, begin);
                String originalEnd = null;
                if (begin + ID.length() < strings[0].length() - 1) {
                    originalEnd = strings[0].substring(begin + ID.length(), strings[0].length() - 1);
                }
                String regex = originalBegin + "[A-Za-z0-9]+" + (originalEnd == null ? "" : originalEnd);
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(url);
                // find() searches anywhere in the URL, not only at its start.
                if (m.find()) {
                    // The id is cut using the first occurrence of the head in the url and the
                    // first occurrence of the tail after it, not the matcher's positions.
                    int originalBeginIndex = url.indexOf(originalBegin);
                    String idValue;
                    if (originalEnd != null) {
                        int originalEndIndex = url.indexOf(originalEnd, originalBeginIndex + originalBegin.length());
                        //获取到的id的值，有可能是多个值，也可能是单个值
                        idValue = url.substring(originalBeginIndex + originalBegin.length(), originalEndIndex);
                    } else {
                        //获取到的id的值，不为多个值，就是单个值
                        idValue = url.substring(originalBeginIndex + originalBegin.length(), url.length());
                        //id之后若还有"/xxx"，将其去掉
                        int index = idValue.indexOf("/");
                        if (index != -1) {
                            idValue = idValue.substring(0, index);
                        }
                    }
                    if (idValue != null) {
                        int targetBegin = strings[1].indexOf(ID);
                        String transformBegin = strings[1].substring(0, targetBegin);
                        String transformEnd = null;
                        if (targetBegin + ID.length() < strings[1].length() - 1) {
                            transformEnd = strings[1].substring(targetBegin + ID.length(), strings[1].length() - 1);
                        }
                        return url.replaceFirst(regex, transformBegin + idValue + (transformEnd == null ? "" : transformEnd));
                    }
                }
            } else if (url.startsWith(strings[0])) {
                int length = strings[0].length();
                if (length > matchFlag) {
                    matchUrl = strings[0];
                    transformUrl = strings[1];
                    matchFlag = length;
                }
            }
        }
        if (matchUrl != null && transformUrl != null) {
            // replaceFirst replaces the first regex match of the prefix, which is at the start
            // because startsWith matched there.
            return url.replaceFirst(matchUrl, transformUrl);
        }
        return url;
    }

    static List<EnvUrlObject> createEnvUrlObjectList(Map envMap) {
        // Null input or a missing "data" field gives an empty list, which
        // createNormalAndTestUrlMap then turns into null.
        List<EnvUrlObject> envUrlObjectList = new ArrayList<EnvUrlObject>();
        if (envMap == null) {
            return envUrlObjectList;
        }
        List<Map> data = (List<Map>) envMap.get("data");
        if (data == null) {
            return envUrlObjectList;
        }
        for (Map map : data) {
            EnvUrlObject envUrlObject = new EnvUrlObject();
            // moduleId arrives as Double; a missing value makes the unboxing throw.
            envUrlObject.moduleId = (int) ((double) ((Double) (map.get("moduleId"))));
            envUrlObject.moduleName = (String) map.get("moduleName");
            envUrlObject.envName = (String) map.get("envName");
            envUrlObject.envHttpUrl = (String) map.get("envHttpUrl");
            envUrlObject.envHttpsUrl = (String) map.get("envHttpsUrl");
            envUrlObject.prodName = (String) map.get("prodName");
            envUrlObject.prodHttpUrl = (String) map.get("prodHttpUrl");
            envUrlObject.prodHttpsUrl = (String) map.get("prodHttpsUrl");
            envUrlObject.effectUrl = (String) map.get("effectUrl");
            envUrlObjectList.add(envUrlObject);
        }
        return envUrlObjectList;
    }

    /**
     * 扫码或者衍射切换环境
     */
    public static void scanUrlSwitchTestEnv(Context context, int envId) {
        // A known environment becomes current with its cache cleared, so saveCurEnv(true) fetches
        // fresh mappings and shows a toast. An unknown id goes to the scan listener, which works
        // even when no list is loaded.
        if (context == null) {
            return;
        }
        setContext(context.getApplicationContext());
        EnvObject localEnvObject = DevOnekeySwitchTestEnv.getEnvObjectWithId(envId);
        if (localEnvObject != null) {
            curEnvObject = localEnvObject;
            curEnvObject.envUrlObjectList.clear();
            DevOnekeySwitchTestEnv.saveCurEnv(true);
            return;
        }
        DevOnekeySwitchTestEnvRetrofit.getOnekeySwitchTestEnvUrlList(envId, testEnvUrlScanListener);
    }

    /**
     * 扫码或者衍射切换环境
     */
    public static void scanUrlSwitchTestEnv(Context context, String scanResult) {
        if (context == null) {
            return;
        }
        setContext(context.getApplicationContext());
        if (TextUtils.isEmpty(scanResult)) {
            showToast(R.string.dev_switch_test_env_url_fail, null);
            return;
        }
        if (scanResult.indexOf(DevOnekeySwitchTestEnv.SCAN_URL_MODEL) != 0) {
            showToast(R.string.dev_switch_test_env_url_fail, scanResult);
            return;
        }
        String id = scanResult.substring(DevOnekeySwitchTestEnv.SCAN_URL_MODEL.length());
        if (TextUtils.isEmpty(id)) {
            showToast(R.string.dev_switch_test_env_url_fail, scanResult);
            return;
        }
        int envId;
        try {
            envId = Integer.parseInt(id);
        } catch (Exception e) {
            showToast(R.string.dev_switch_test_env_url_fail, scanResult);
            return;
        }
        scanUrlSwitchTestEnv(context, envId);
    }

    public static void initForwardRulesChangeListener(Context context) {
        // The context is set before the listener is initialised, which lets storage be reached
        // from there.
        setContext(context.getApplicationContext());
        ForwardRulesStorageChangeListener.init();
    }

    private static void showToast(final int resId, final String url) {
        // A null or empty URL shows as the text "null" after the resource message.
        final String tempUrl = TextUtils.isEmpty(url) ? "null" : url;
        if (mContext == null) {
            return;
        }
        final String message = mContext.getResources().getString(resId) + tempUrl;
        // Posting to the main looper lets network callbacks call this from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the context is checked again at that point.
                if (mContext == null) {
                    return;
                }
                long runTime = TimeUnit.SECONDS.toMillis(3);
                final Toast toast = Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.show();
                // The toast is shown again on every one-second tick and cancelled when three
                // seconds have passed.
                new CountDownTimer(runTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }
                }.start();
            }
        });
    }

    /**
     * Called by TestEnvListener only after the environment list loads successfully; nothing is
     * called on failure.
     */
    interface OpenTestEnvListener {
        void testEnvFinish();
    }

    /**
     * Called when the viewed environment's URLs are ready, either at once from the cache or after
     * a successful fetch.
     */
    interface OpenTestEnvUrlListener {
        void testEnvUrlFinish();
    }

    /**
     * A top-level item is either a core environment or a group whose children sit in
     * envObjectList. isDisplay marks an expanded group, and an empty envUrlObjectList means the
     * mappings have not been fetched.
     */
    static final class EnvObject {
        String name;
        int id;
        boolean isDisplay;
        List<EnvObject> envObjectList = new ArrayList<EnvObject>();
        List<EnvUrlObject> envUrlObjectList = new ArrayList<EnvUrlObject>();

        EnvObject(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * One module's mapping; only prodHttpUrl, prodHttpsUrl and effectUrl feed the rules.
     */
    static final class EnvUrlObject {
        int moduleId;
        String moduleName;
        String envName;
        String envHttpUrl;
        String envHttpsUrl;
        String prodName;
        String prodHttpUrl;
        String prodHttpsUrl;
        String effectUrl;
    }

    static final class TestEnvListener implements DevOnekeySwitchTestEnvRetrofit.TestEnvListener {
        /**
         * A one-shot caller listener, cleared after both success and failure.
         */
        OpenTestEnvListener openTestEnvListener;

        void setOpenTestEnvListener(OpenTestEnvListener openTestEnvListener) {
            this.openTestEnvListener = openTestEnvListener;
        }

        /**
         * On success the tree is built, the stored environment is resolved and its rules are
         * reapplied silently, and only then is the caller notified.
         */
        @Override
        public void testEnvFinish(Map envMap) {
            DevOnekeySwitchTestEnv.createDataList();
            DevOnekeySwitchTestEnv.initCurEnv();
            DevOnekeySwitchTestEnv.saveCurEnv(false);
            if (openTestEnvListener != null) {
                openTestEnvListener.testEnvFinish();
            }
            openTestEnvListener = null;
        }

        @Override
        public void testEnvFailure() {
            openTestEnvListener = null;
        }
    }

    static final class TestEnvUrlListener implements DevOnekeySwitchTestEnvRetrofit.TestEnvUrlListener {
        /**
         * Stays as last set, so it also applies to later fetches until setPrompt changes it.
         */
        private boolean isPrompt;

        void setPrompt(boolean prompt) {
            isPrompt = prompt;
        }

        @Override
        public void testEnvUrlFinish(Map envUrlMap, int envId) {
            // A result for an id no longer in the list is dropped without a toast.
            EnvObject localEnvObject = DevOnekeySwitchTestEnv.getEnvObjectWithId(envId);
            if (localEnvObject == null) {
                return;
            }
            List<EnvUrlObject> envUrlObjectList = createEnvUrlObjectList(envUrlMap);
            Map<String, String> urlMap = createNormalAndTestUrlMap(envUrlObjectList);
            // An empty mapping changes nothing and counts as a failure.
            if (urlMap == null) {
                if (isPrompt) {
                    showToast(R.string.dev_switch_test_env_fail, String.valueOf(envId));
                }
                return;
            }
            // The mappings are cached on the environment before being applied, so a later
            // saveCurEnv can reuse them.
            DevOnekeySwitchTestEnv.updateEnvUrlData(envUrlObjectList, localEnvObject);
            DevOnekeySwitchTestEnv.switchToTestUrl(urlMap, localEnvObject.id, localEnvObject.name);
            if (isPrompt) {
                showToast(R.string.dev_switch_test_env_success, String.valueOf(envId));
            }
        }

        @Override
        public void testEnvFailure(int envId) {
            if (isPrompt) {
                showToast(R.string.dev_switch_test_env_fail, String.valueOf(envId));
            }
        }
    }

    static final class TestEnvUrlOpenListener implements DevOnekeySwitchTestEnvRetrofit.TestEnvUrlListener {
        OpenTestEnvUrlListener openTestEnvUrlListener;

        void setOpenTestEnvUrlListener(OpenTestEnvUrlListener openTestEnvUrlListener) {
            this.openTestEnvUrlListener = openTestEnvUrlListener;
        }

        @Override
        public void testEnvUrlFinish(Map envUrlMap, int envId) {
            EnvObject localEnvObject = DevOnekeySwitchTestEnv.getEnvObjectWithId(envId);
            if (localEnvObject == null) {
                return;
            }
            List<EnvUrlObject> envUrlObjectList = createEnvUrlObjectList(envUrlMap);
            Map<String, String> urlMap = createNormalAndTestUrlMap(envUrlObjectList);
            DevOnekeySwitchTestEnv.updateEnvUrlData(envUrlObjectList, localEnvObject);
            DevOnekeySwitchTestEnv.envUrlObjectList = localEnvObject.envUrlObjectList;
            if (openTestEnvUrlListener != null) {
                openTestEnvUrlListener.testEnvUrlFinish();
            }
            openTestEnvUrlListener = null;
            if (DevOnekeySwitchTestEnv.curEnvObject == DevOnekeySwitchTestEnv.openEnvObject && urlMap != null) {
                DevOnekeySwitchTestEnv.switchToTestUrl(urlMap, localEnvObject.id, localEnvObject.name);
            }
        }

        @Override
        public void testEnvFailure(int envId) {
            openTestEnvUrlListener = null;
        }
    }

    static final class TestEnvUrlScanListener implements DevOnekeySwitchTestEnvRetrofit.TestEnvUrlListener {
        @Override
        public void testEnvUrlFinish(Map envUrlMap, int envId) {
            List<EnvUrlObject> envUrlObjectList = createEnvUrlObjectList(envUrlMap);
            Map<String, String> urlMap = createNormalAndTestUrlMap(envUrlObjectList);
            if (urlMap == null) {
                showToast(R.string.dev_switch_test_env_fail, String.valueOf(envId));
                return;
            }
            EnvObject localEnvObject = DevOnekeySwitchTestEnv.getEnvObjectWithId(envId);
            DevOnekeySwitchTestEnv.updateEnvUrlData(envUrlObjectList, localEnvObject);
            DevOnekeySwitchTestEnv.switchToTestUrl(urlMap, envId, localEnvObject != null ? localEnvObject.name : null);
            showToast(R.string.dev_switch_test_env_success, String.valueOf(envId));
        }

        @Override
        public void testEnvFailure(int envId) {
            showToast(R.string.dev_switch_test_env_fail, String.valueOf(envId));
        }
    }
}
