/*
 * Writes the toolkit's messages to the Android log through one shared instance: info for log and
 * logInfo, debug for logDebug, error for logError. The source class's simple name goes before the
 * message, or becomes the tag in logError.
 */
package com.dianping.video.log;

import android.util.Log;

/** The video toolkit's log: to the Android log, with the class name in the tag. */
public class VideoLogger {
    private static final VideoLogger INSTANCE = new VideoLogger();

    public static VideoLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.i(tag, String.valueOf(message));
    }

    public void log(Class<?> source, String tag, String message) {
        Log.i(tag, source.getSimpleName() + ": " + message);
    }

    public void logDebug(Class<?> source, String tag, String message) {
        Log.d(tag, source.getSimpleName() + ": " + message);
    }

    public void logInfo(Class<?> source, String tag, String message) {
        Log.i(tag, source.getSimpleName() + ": " + message);
    }

    public void logError(Class<?> source, String message) {
        Log.e(source.getSimpleName(), String.valueOf(message));
    }
}
