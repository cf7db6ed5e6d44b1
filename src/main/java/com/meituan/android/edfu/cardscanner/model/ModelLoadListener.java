/*
 * Callback receiving a model load's outcome, name and local path.
 */
package com.meituan.android.edfu.cardscanner.model;

public interface ModelLoadListener {
    void onLoadModel(boolean success,String modelName, String modelPath);
}
