/*
 * Supplies a current frame rate and bitrate, each as a float.
 */
package com.sankuai.meituan.mtliveqos.metrics;

public interface MetricsSource {

    float getFrameRate();

    float getBitrate();
}
