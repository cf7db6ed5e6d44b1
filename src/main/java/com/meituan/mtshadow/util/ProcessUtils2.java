package com.meituan.mtshadow.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

public final class ProcessUtils2 {
    private static String cachedProcessName = "";
    private static Random random = new Random(System.currentTimeMillis());

    public static String randomString() {
        StringBuffer stringBuffer = new StringBuffer();
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 64; i++) {
            int number = random.nextInt(62);
            stringBuffer.append(alphabet.charAt(number));
        }
        return stringBuffer.toString();
    }

    private static StringBuilder readFileText(String filePath, String encoding) {
        File file = new File(filePath);
        StringBuilder text = new StringBuilder("");

        if (!file.isFile()) {
            return null;
        }

        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            isr = new InputStreamReader(new FileInputStream(file), encoding);
            br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null) {
                if (!text.toString().equals("")) {
                    text.append("\r\n");
                }

                text.append(line);
            }

            br.close();
            isr.close();
        } catch (IOException ignored) {
            return null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (isr != null) {
                    isr.close();
                }
            } catch (Exception ignored) {
            }
        }

        return text;
    }

    public static boolean isMainProcess(Context context) {
        try {
            if (cachedProcessName.isEmpty()) {
                StringBuilder cmdline = readFileText("/proc/" + android.os.Process.myPid() + "/cmdline", "UTF-8");
                cachedProcessName = cmdline != null ? cmdline.toString().split("\u0000")[0] : "";
            }

            return context.getPackageName().equalsIgnoreCase(cachedProcessName);
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getUserId(Context context) {
        String miId = "";

        try {
            @SuppressWarnings("rawtypes")
            Class userCenterClass = Class.forName("com.meituan.passport.UserCenter");
            @SuppressWarnings("unchecked")
            Method getInstance = userCenterClass.getMethod("getInstance", Context.class);
            Object instance = getInstance.invoke(userCenterClass, context);

            Method isLogin = userCenterClass.getMethod("isLogin");
            boolean isLoggedIn = (Boolean) isLogin.invoke(instance);
            Method getUser = userCenterClass.getMethod("getUser");
            Object user = getUser.invoke(instance);

            if (isLoggedIn && user != null) {
                Class<?> userClass = Class.forName("com.meituan.passport.pojo.User");
                Field id = userClass.getField("id");
                miId = Long.toString(id.getLong(user));
            }
        } catch (Throwable ignored) {
        }

        return miId;
    }
}
