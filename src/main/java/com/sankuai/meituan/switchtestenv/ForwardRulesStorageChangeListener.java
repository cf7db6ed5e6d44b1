/*
 * Singleton that watches the forward_rules key in CIP storage and pushes each new rule set to
 * DevOnekeySwitchTestEnv.updateRuleList. init makes the holder class load, and its static field
 * runs the private constructor once, which registers the listener. DevOnekeySwitchTestEnv.mContext
 * must be set before init is called.
 */
package com.sankuai.meituan.switchtestenv;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.NotifyCallbackWrapper;
import com.meituan.android.cipstorage.v;

import java.util.Collections;
import java.util.Set;

class ForwardRulesStorageChangeListener implements NotifyCallbackWrapper {

    private static final String KEY_FORWARD_RULES = "forward_rules";

    static void init() {
        // 此处只是确保 ForwardRulesStorageChangeListenerInnerClass 被加载，从而创建单例
        ForwardRulesStorageChangeListener forwardRulesStorageChangeListener = ForwardRulesStorageChangeListenerInnerClass.sInstance;
    }

    private static class ForwardRulesStorageChangeListenerInnerClass {
        private static ForwardRulesStorageChangeListener sInstance = new ForwardRulesStorageChangeListener();
    }

    private ForwardRulesStorageChangeListener() {
        CIPStorageCenter.instance(DevOnekeySwitchTestEnv.mContext, "mtplatform_oneclick", 2).registerCIPStorageChangeListener(this);
    }

    @Override
    public void onStorageChanged(String fileName, v storageConfig, String key) {
        if (KEY_FORWARD_RULES.equals(key)) {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(DevOnekeySwitchTestEnv.mContext, fileName);
            // A missing value reads as an empty set, which is still passed on to updateRuleList.
            Set<String> forwardRules = storageCenter.getStringSet(KEY_FORWARD_RULES, Collections.<String>emptySet());
            DevOnekeySwitchTestEnv.updateRuleList(forwardRules);
        }
    }

    /**
     * Removing everything from the file leaves the current rule list as it is.
     */
    @Override
    public void onAllRemoved(String fileName, v storageConfig) {

    }

}
