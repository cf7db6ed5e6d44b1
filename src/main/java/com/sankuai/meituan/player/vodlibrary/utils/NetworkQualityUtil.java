/*
 * Static access point for network quality data from a Provider installed with setProvider; with
 * none installed, callers get -1 as the level and a Metrics whose fields are all -1.
 */
package com.sankuai.meituan.player.vodlibrary.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Description: offer access to the network quality level
 */
public class NetworkQualityUtil {

    public static void setProvider(Provider provider) {
        NetworkQualityUtil.provider = provider;
    }

    private static Provider provider;

    public static int getQualityLevel() {
        // Reading the field once into a local keeps a concurrent setProvider(null) from landing
        // between the null check and the call.
        Provider current = provider;
        return current != null ? current.getQualityLevel() : -1;
    }

    @NonNull
    public static Metrics getMetrics() {
        Provider current = provider;
        // A new Metrics is built on each call without a provider, so callers may change it freely.
        return current != null ? current.getMetrics() : new Metrics();
    }


    public static class Metrics {
        public float cpuUsage;
        public float netJitter;
        public float netSpeed;
        public int videoWidth;
        public int videoHeight;

        @Keep
        public Metrics(float cpuUsage, float netJitter, float netSpeed, int videoWidth, int videoHeight) {
            this.cpuUsage = cpuUsage;
            this.netJitter = netJitter;
            this.netSpeed = netSpeed;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        @Keep
        public Metrics() {
            this(-1, -1, -1, -1, -1);
        }
    }

    public interface Provider {
        int getQualityLevel();

        Metrics getMetrics();
    }
}
