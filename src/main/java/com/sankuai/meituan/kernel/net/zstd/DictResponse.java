package com.sankuai.meituan.kernel.net.zstd;

import java.util.List;

/**
 * The list of zstd dictionaries the client may use: each entry names a dictionary by id, the
 * resource it is downloaded as, and whether it is switched on.
 */
public class DictResponse {

    public static class DictData {
        /** Days after which a user marked as fallback is tried with dictionaries again. */
        public int recoverDays;
        public List<DictEntry> dicts;

        public static class DictEntry {
            public long dictId;
            public String resourceName;
            public boolean enabled;
        }
    }
}
