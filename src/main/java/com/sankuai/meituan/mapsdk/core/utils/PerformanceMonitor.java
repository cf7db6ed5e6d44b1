/*
 * Samples memory and CPU usage for the current process. The CPU sampler is chosen by Android
 * version: below API 26 it diffs counters read from /proc/stat and /proc/self/stat between calls;
 * otherwise it runs top for this process and scales the reading by the core count. Both samplers
 * sit in static fields, so the /proc counters carry over across calls for the life of the process.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.os.Build;
import android.os.Debug;

import com.sankuai.common.utils.CloseableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class PerformanceMonitor {

    private PerformanceMonitor() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    public static float getMemoryUsage() {
        // Debug.getPss reports kilobytes; shifting left by 10 multiplies by 1024, giving bytes as
        // a float.
        return Debug.getPss() << 10;
    }

    private static ProcStatSampler procStatSampler = new ProcStatSampler();

    private static TopCpuSampler topCpuSampler = new TopCpuSampler();

    public static float getCpuUsage() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return (float) procStatSampler.sampleCpuUsage();
            }
            return (float) topCpuSampler.sampleCpuUsage();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Any error in either sampler ends here, so Float.MAX_VALUE marks a failed sample, while
        // -1 comes back when output is missing or too short.
        return Float.MAX_VALUE;
    }

    private static class ProcStatSampler {

        /**
         * Counters from the previous call; zero means no sample has been taken yet.
         */
        private long lastTotalTime = 0;
        private long lastProcessTime = 0;

        double sampleCpuUsage() throws Throwable {
            double usage = -1;
            BufferedReader reader = null;
            BufferedReader processStatReader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
                String procStat = reader.readLine();
                if (procStat == null) {
                    return usage;
                }
                processStatReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/stat")), 1000);
                String processStat = processStatReader.readLine();
                usage = computeUsage(procStat, processStat);
            } finally {
                CloseableUtils.closeQuietly(reader);
                CloseableUtils.closeQuietly(processStatReader);
            }

            return usage;
        }


        private long computeUsage(String procStat, String processStat) {
            long usage = -1;
            // The aggregate line starts with "cpu" and two spaces, so single-space splitting
            // leaves an empty token at index 1, and fields 2 to 8 hold the seven time counters
            // summed here.
            String[] procStats = procStat.split(" ");
            if (procStats.length < 9) {
                return usage;
            }
            long totalTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3]) +
                    Long.parseLong(procStats[4]) + Long.parseLong(procStats[5]) +
                    Long.parseLong(procStats[6]) + Long.parseLong(procStats[7]) +
                    Long.parseLong(procStats[8]);

            String[] processStats = processStat.split(" ");
            if (processStats.length < 17) {
                return usage;
            }
            // Indexes 13 to 16 are utime, stime, cutime and cstime: CPU time of the process itself
            // and of children it waited for.
            long processTime = Long.parseLong(processStats[13]) + Long.parseLong(processStats[14]) +
                    Long.parseLong(processStats[15]) + Long.parseLong(processStats[16]);

            // The first call only records a baseline and returns 0; later calls return the process
            // share of all CPU time since the previous call in whole percent, e.g. 50 process
            // ticks out of 1000 total gives 5, or -1 if the total did not advance.
            if (lastTotalTime != 0) {
                long totalUsed = totalTime - lastTotalTime;
                usage = totalUsed > 0 ? (processTime - lastProcessTime) * 100 / totalUsed : -1;
            } else {
                usage = 0;
            }
            lastTotalTime = totalTime;
            lastProcessTime = processTime;

            return usage;
        }
    }

    private static class TopCpuSampler {
        private int cpuCount = 1;

        TopCpuSampler() {
            cpuCount = countCpuCores();
        }

        double sampleCpuUsage() throws Throwable {
            // Launches top for one iteration filtered to this process id; the process is destroyed
            // in finally whether parsing succeeds or not.
            Process process = Runtime.getRuntime().exec("top -n 1 -p " + android.os.Process.myPid());
            BufferedReader reader = null;
            double usage = -1;
            try {
                String line;
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    if (line.contains(android.os.Process.myPid() + "")) {
                        break;
                    }
                }
                if (line == null) {
                    return usage;
                }
                line = line.trim();
                String[] split = line.split("\\s+");
                if (split.length < 12) {
                    return usage;
                }
                // The ninth whitespace-separated column is parsed as a number and divided by the
                // core count, so 200 on four cores gives 50.
                usage = Double.parseDouble(split[8]);
                usage = usage / cpuCount;
            } finally {
                CloseableUtils.closeQuietly(reader);
                CloseableUtils.closeQuietly(process.getErrorStream());
                CloseableUtils.closeQuietly(process.getOutputStream());
                process.destroy();
            }
            return usage;
        }

        private int countCpuCores() {
            File dir = new File("/sys/devices/system/cpu/");
            File[] cpus = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    if (name.startsWith("cpu")) {
                        // Only names made of "cpu" followed solely by digits count, such as cpu0
                        // or cpu7, but not cpufreq.
                        for (int i = 3; i < name.length(); i++) {
                            if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // With no matching entries the count falls back to 1, which also keeps the division in
            // sampleCpuUsage from dividing by zero.
            return cpus.length == 0 ? 1 : cpus.length;
        }
    }
}
