package com.dianping.networklog;

import android.content.Context;

import com.meituan.grocery.logistics.base.config.AppContext;

import dianping.com.nvlinker.NVLinker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local log: each line goes to a file per day (files/logan/yyyy-MM-dd.log). An upload hands the
 * files of the asked days to the registered listener.
 */
public class Logan {
    private static LogEventListener uploadListener;
    private static volatile int appId;
    private static volatile boolean beta;

    /** Keeps who is logging; the union id comes from the linker when a log is uploaded. */
    public static void init(Context context, int id, String appChannel, String appVersion, NVLinker.ILikner linker) {
        appId = id;
        NVLinker.init(String.valueOf(id), linker);
    }

    /** Sets who is logging; keeps the linker given earlier. */
    public static void init(Context context, int id) {
        appId = id;
    }

    public static void setBeta(boolean on) {
        beta = on;
    }

    public static boolean isBeta() {
        return beta;
    }

    public static int getAppId() {
        return appId;
    }

    /** Lines are written at once, so there is nothing buffered to flush. */
    public static void appenderFlush() {
    }

    /** A line with tags: the tags are written before the text. */
    public static void w(String log, int type, String[] tags) {
        w(tags == null || tags.length == 0 ? log : java.util.Arrays.toString(tags) + " " + log, type);
    }

    public static void setUploadListener(LogEventListener listener) {
        uploadListener = listener;
    }

    static File logDir() {
        Context context = AppContext.getApplication();
        return context == null ? null : new File(context.getFilesDir(), "logan");
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static synchronized void w(String log, int type) {
        File dir = logDir();
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, day(new Date()) + ".log"), true)) {
            writer.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }

    /** Uploads the logs of the given days (yyyy-MM-dd); returns the files handed on. */
    public static List<File> s(String[] days, String unionId, String environment) {
        return s(days, unionId, environment, null);
    }

    public static synchronized List<File> s(String[] days, String unionId, String environment, String bizName) {
        List<File> files = new ArrayList<>();
        File dir = logDir();
        if (dir == null || days == null) {
            return files;
        }
        for (String d : days) {
            File file = new File(dir, d + ".log");
            if (file.isFile()) {
                files.add(file);
                if (uploadListener != null) {
                    uploadListener.onEvent(file.getPath(), Integer.parseInt(d.replace("-", "")));
                }
            }
        }
        return files;
    }
}
