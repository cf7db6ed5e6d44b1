// Stand-in for the Kwai/StreamLake SDK's network quality probe (outside code: measured by the native
// player, which is not here): reports "unknown" (-1) until a measurement is set.
package com.kwai.video.ksmediaplayerkit.utils;

public class NetworkQualityUtil {

    public static class Metrics {
        public float cpuUsage = -1;
        public float netJitter = -1;
        public float netSpeed = -1;
        public int videoWidth = -1;
        public int videoHeight = -1;
    }

    private static volatile int score = -1;
    private static volatile Metrics metrics = new Metrics();

    public static void setMeasurement(int newScore, Metrics newMetrics) {
        score = newScore;
        metrics = newMetrics;
    }

    public static int getScore() {
        return score;
    }

    public static Metrics getMetrics() {
        return metrics;
    }
}
