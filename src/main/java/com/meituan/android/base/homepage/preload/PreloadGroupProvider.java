/*
 * Names a preload group and supplies its tasks paired with a string.
 */
package com.meituan.android.base.homepage.preload;

import android.util.Pair;

import java.util.List;

/**
 * 预加载使用场景的组；
 */

public interface PreloadGroupProvider {

    Pair<String, List<PreloadTask>> getTasks();

    String getName();
}
