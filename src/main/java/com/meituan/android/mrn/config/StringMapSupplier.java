/*
 * Single-method supplier that hands out a map of string keys to string values.
 */
package com.meituan.android.mrn.config;

import java.util.Map;

/**
 * 对外提供字符串映射的供给器
 */
public interface StringMapSupplier {

    Map<String, String> get();
}
