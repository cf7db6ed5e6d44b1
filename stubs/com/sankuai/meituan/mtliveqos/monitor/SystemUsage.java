// Stand-in for the live/VOD QoS SDK's CPU monitor (outside code): the app's share of CPU time since
// the process started, and the device's busy share from /proc/stat when it can be read (else -1).
package com.sankuai.meituan.mtliveqos.monitor;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemUsage {

    public static float getAppCpuUsage() {
        long wall = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        return wall <= 0 ? -1 : Math.min(100f, Process.getElapsedCpuTime() * 100f / wall);
    }

    public static float getSystemCpuUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] parts = reader.readLine().trim().split("\\s+");
            long idle = Long.parseLong(parts[4]);
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            return total <= 0 ? -1 : (total - idle) * 100f / total;
        } catch (Exception e) {
            return -1;
        }
    }
}
