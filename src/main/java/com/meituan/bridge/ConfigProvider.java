/*
 * Contract returning a string-keyed value map for a key and a removeCache flag.
 */
package com.meituan.bridge;

import java.util.Map;

public interface ConfigProvider {

    Map<String , Object> getValues(String key , boolean removeCache);
}
