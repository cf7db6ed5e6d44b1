// Stand-in for the crash reporter SDK: catches uncaught Java exceptions, asks the config's
// strategy whether to report, writes the report as JSON under files/crash_reports and tells the
// registered callback. It uploads nothing.
package com.meituan.crashreporter;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    /** The app's report callback; setting one replaces the earlier one (the app sets it on every init). */
    private static b_2 callback;

    private Application application;
    private d_2 config;
    private boolean debug;
    private boolean handlerInstalled;

    public static c_2 e() {
        return INSTANCE;
    }

    public static synchronized void a(b_2 callback) {
        c_2.callback = callback;
    }

    /** Reports a caught throwable the same way as a crash. */
    public static void a(Throwable throwable, String extra, boolean isJava) {
        INSTANCE.report(throwable, extra, isJava);
    }

    public c_2 a(boolean debug) {
        this.debug = debug;
        return this;
    }

    public synchronized c_2 a(Application application, d_2 config) {
        this.application = application;
        this.config = config;
        // The handler is installed once; a later init only replaces the config.
        if (config.t() && !handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                report(throwable, null, true);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
        return this;
    }

    public JSONObject report(Throwable throwable, String extra, boolean isJava) {
        d_2 cfg = config;
        if (cfg == null) {
            return null;
        }
        String stack = Log.getStackTraceString(throwable);
        if (cfg.p() != null && !cfg.p().a(stack, isJava)) {
            for (b_2 callback : callbacks()) {
                callback.a();
            }
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("crashTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            json.put("crash", stack);
            json.put("isJava", isJava);
            json.put("extra", extra);
            json.put("loganId", field(cfg, 'a'));
            json.put("token", field(cfg, 'b'));
            json.put("appName", field(cfg, 'A'));
            json.put("process", field(cfg, 'l'));
            json.put("apkInfo", field(cfg, 'w'));
            json.put("userId", field(cfg, 'x'));
            json.put("option", field(cfg, 'm'));
            json.put("buildNum", field(cfg, 'z'));
            json.put("withLogan", cfg.u());
            File dir = new File(application.getFilesDir(), "crash_reports");
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, System.currentTimeMillis() + ".json"))) {
                writer.write(json.toString());
            }
        } catch (Exception e) {
            if (debug) {
                Log.e("CrashReporter", "report failed", e);
            }
        }
        for (b_2 callback : callbacks()) {
            callback.a(json);
        }
        return json;
    }

    /** A config field; one that throws (a service the app lacks) is left empty. */
    private static String field(d_2 cfg, char name) {
        try {
            switch (name) {
                case 'a': return cfg.a();
                case 'b': return cfg.b();
                case 'A': return cfg.A();
                case 'l': return cfg.l();
                case 'w': return cfg.w();
                case 'x': return cfg.x();
                case 'm': return cfg.m();
                default: return cfg.z();
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static synchronized List<b_2> callbacks() {
        List<b_2> list = new ArrayList<>();
        if (callback != null) {
            list.add(callback);
        }
        return list;
    }
}
