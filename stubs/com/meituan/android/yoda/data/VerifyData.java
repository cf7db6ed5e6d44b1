// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): one verification: the offered types and the data of the current one.
package com.meituan.android.yoda.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyData {
    /** Told the verification's outcome. */
    public com.meituan.android.yoda.YodaResponseListener listener;
    public final Content content = new Content();
    public final TypeList typeList = new TypeList();

    public static class Content {
        public Map<String, Object> data = new HashMap<>();
    }

    public static class TypeList {
        public final List<Integer> types = new ArrayList<>();

        /** The position of the first listed type that is offered, or -1. */
        public int findTypePosition(List<Integer> wanted) {
            for (int i = 0; i < types.size(); i++) {
                if (wanted.contains(types.get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }
}
