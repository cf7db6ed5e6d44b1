/*
 * Sends each log call to every LoggerInterface found by ServiceLoader and to android.util.Log,
 * filtered by a minimum level set in init. Verbose and debug calls are dropped entirely below that
 * level. Info, warn and error always reach the listeners, and only the platform log is filtered
 * for them. Until init runs there are no listeners and every level goes to the platform log.
 */
package com.meituan.grocery.logistics.base.log;

import android.os.Looper;
import android.util.Log;

import com.meituan.grocery.logistics.base.service.log.LoggerInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppLogger {

  /**
   * Compared against the android.util.Log priority constants, and a message passes when its level
   * is at or above this value. For example, with DEBUG set, verbose returns 0 but debug prints.
   */
  private static int minLevel = Log.VERBOSE;

  private AppLogger() {}

  /**
   * Meant to be called once. A second call appends the found services again, so each listener
   * would receive every message twice.
   */
  public static void init(int level) {
    loadListeners();
    setMinLevel(level);
  }

  /**
   * Filled only by loadListeners and never cleared or deduplicated.
   */
  private static List<LoggerInterface> listeners = new ArrayList<>();

  private static void loadListeners() {
    final List<LoggerInterface> loggerInterfaceList = ServiceLoader.getServices(LoggerInterface.class, null);
    // A null result from the loader leaves the list unchanged.
    if (loggerInterfaceList == null) {
      return;
    }
    listeners.addAll(loggerInterfaceList);
  }

  private static void setMinLevel(final int minLevel) {
    AppLogger.minLevel = minLevel;
  }

  /**
   * Send a VERBOSE log message.
   */
  public static int verbose(String tag, final String msg) {
    // The level is checked before the listeners run, so a filtered verbose message is not
    // forwarded either, and the method returns 0.
    if (minLevel > Log.VERBOSE) {
      return 0;
    }
    for (LoggerInterface listener : listeners) {
      listener.verbose(tag, msg);
    }
    return Log.v(tag, safeMessage(msg));
  }

  /**
   * Send a VERBOSE log message.
   */
  public static int verbose(String tag, final String msg, final Throwable tr) {
    if (minLevel > Log.VERBOSE) {
      return 0;
    }
    for (LoggerInterface listener : listeners) {
      listener.verbose(tag, msg, tr);
    }
    return Log.v(tag, safeMessage(msg), tr);
  }

  /**
   * @param msg The {@linkplain String#format(Locale, String, Object...) format} string (see {@link
   *            java.util.Formatter format}).
   * @param args The list of arguments passed to the {@code formatter}.
   */
  public static int debug(String tag, final String msg, final Object... args) {
    // A call with exactly one Throwable after msg binds to the Throwable overload below, because
    // Java prefers a non-varargs method.
    if (minLevel > Log.DEBUG) {
      return 0;
    }
    for (LoggerInterface listener : listeners) {
      listener.debug(tag, msg, args);
    }
    // Formatting happens only when args are given, so a message containing a literal % and no args
    // is printed as is. Listeners always receive the unformatted message and args.
    return args.length == 0
        ? Log.d(tag, safeMessage(msg))
        : Log.d(tag, String.format(Locale.US, safeMessage(msg), args));
  }

  /**
   * Send a DEBUG log message.
   */
  public static int debug(String tag, final String msg, final Throwable tr) {
    if (minLevel > Log.DEBUG) {
      return 0;
    }
    for (LoggerInterface listener : listeners) {
      listener.debug(tag, msg, tr);
    }
    return Log.d(tag, safeMessage(msg), tr);
  }

  /**
   * Send an INFO log message.
   */
  public static int info(String tag, final String msg) {
    // Listeners run before the level check, so they see info messages even when the platform log
    // is filtered.
    for (LoggerInterface listener : listeners) {
      listener.info(tag, msg);
    }
    if (minLevel > Log.INFO) {
      return 0;
    }
    return Log.i(tag, safeMessage(msg));
  }

  /**
   * Send an INFO log message and log the exception.
   */
  public static int info(String tag, final String msg, final Throwable tr) {
    for (LoggerInterface listener : listeners) {
      // LoggerInterface has no info overload taking a Throwable, so the stack trace text is
      // appended to the message after a newline.
      listener.info(tag, msg + '\n' + Log.getStackTraceString(tr));
    }
    if (minLevel > Log.INFO) {
      return 0;
    }
    return Log.i(tag, safeMessage(msg), tr);
  }

  /**
   * Send a WARN log message.
   */
  public static int warn(String tag, final String msg) {
    for (LoggerInterface listener : listeners) {
      listener.warn(tag, msg);
    }
    if (minLevel > Log.WARN) {
      return 0;
    }
    return Log.w(tag, safeMessage(msg));
  }

  /**
   * Send a WARN log message and log the exception.
   */
  public static int warn(String tag, final String msg, final Throwable tr) {
    for (LoggerInterface listener : listeners) {
      listener.warn(tag, msg, tr);
    }
    if (minLevel > Log.WARN) {
      return 0;
    }
    return Log.w(tag, safeMessage(msg), tr);
  }

  public static int warn(String tag, final Throwable tr) {
    for (LoggerInterface listener : listeners) {
      listener.warn(tag, tr);
    }
    if (minLevel > Log.WARN) {
      return 0;
    }
    return Log.w(tag, tr);
  }

  /**
   * Send an ERROR log message.
   */
  public static int error(String tag, final String msg) {
    for (LoggerInterface listener : listeners) {
      listener.error(tag, msg);
    }
    if (minLevel > Log.ERROR) {
      return 0;
    }
    return Log.e(tag, safeMessage(msg));
  }

  /**
   * Send an ERROR log message and log the exception.
   */
  public static int error(String tag, final String msg, final Throwable tr) {
    for (LoggerInterface listener : listeners) {
      listener.error(tag, msg, tr);
    }
    if (minLevel > Log.ERROR) {
      return 0;
    }
    return Log.e(tag, safeMessage(msg), tr);
  }

  /**
   * uiThread is true only when the calling thread's Looper is the main one, and a thread without a
   * Looper reports false. The name part is Thread.toString(), which holds more than the bare name.
   */
  public static String describeThread() {
    return "uiThread:"
        + (Looper.getMainLooper() == Looper.myLooper())
        + ", threadId:"
        + Thread.currentThread().getId()
        + ", name:"
        + Thread.currentThread();
  }

  /**
   * Only the platform log gets the text "null" in place of a null message. Listeners receive the
   * original value.
   */
  private static String safeMessage(final String msgAllowNull) {
    return msgAllowNull == null ? "null" : msgAllowNull;
  }
}
