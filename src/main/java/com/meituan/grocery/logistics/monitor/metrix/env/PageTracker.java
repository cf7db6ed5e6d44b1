/*
 * Keeps two in-memory lists of page names built from lifecycle events. The first is a capped
 * history of visited pages in visit order; the second holds the live activity instances, each
 * tagged with its hash code. Activities are named by a non-empty mrn_component query parameter
 * when present, else by class simple name, and fragments can also be pushed by class name. Both
 * lists are read newest-first as text joined with " < ". They are plain static LinkedLists, so
 * callers stay on the main thread, as the annotations state. Two timestamps set from outside back
 * the elapsed-time getters.
 */
package com.meituan.grocery.logistics.monitor.metrix.env;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 记录应用的页面跳转信息，包括当前页面、跳转路径和最近访问的页面等
 */
public class PageTracker {
     public static final String mrnComponentParam = "mrn_component";
     private static final String TAG = "AppPageInfo";
     /**
      * The history grows on create, on start and on a fragment's first resume. It is never popped,
      * only trimmed at the front when full.
      */
     private static final LinkedList<String> pageStack = new LinkedList<>();
     /**
      * Holds "name@hashCode" keys, added in onPageCreated and removed in onPageDestroyed, so only
      * activities not yet destroyed remain.
      */
     private static final LinkedList<String> recentPages = new LinkedList<>();

     /**
      * Both stay 0 until set, and the getters then return the milliseconds since the epoch.
      */
     private static long startTime = 0;
     private static long foregroundTime = 0;

     //region Activity
     @MainThread
     public static void onPageCreated(Activity activity) {
          if (activity == null) return;

          String pageName = getPageName(activity);
          // This push skips the duplicate check, so a created activity always adds an entry even
          // when the top already has the same name.
          pushPage(pageName, false);
          addRecentPage(pageName + "@" + activity.hashCode());

          AppLogger.info(TAG, "onCreate: " + pageName);
     }

     @MainThread
     public static void onPageStarted(Activity activity) {
          if (activity == null) return;

          String pageName = getPageName(activity);
          // Because of the check, onStart right after onCreate of the same activity adds nothing.
          // Returning to an activity after another page was pushed appends it again: A, then B,
          // then back to A reads "A < B < A".
          pushPage(pageName, true);

          AppLogger.info(TAG, "onStart: " + pageName);
     }

     @MainThread
     public static void onPageDestroyed(Activity activity) {
          if (activity == null) return;

          String pageName = getPageName(activity);
          // Rebuilds the same name@hashCode key as onPageCreated. LinkedList.remove drops only the
          // first equal entry.
          removeRecentPage(getPageName(activity) + "@" + activity.hashCode());

          AppLogger.info(TAG, "onDestroy: " + pageName);
     }

     private static void addRecentPage(String pageName) {
          if (TextUtils.isEmpty(pageName)) return;
          recentPages.add(pageName);
     }

     private static void removeRecentPage(String pageName) {
          if (TextUtils.isEmpty(pageName)) return;

          if (recentPages.size() == 0) return;
          recentPages.remove(pageName);
     }

     /**
      * Only a non-empty mrn_component on the intent's data URI changes the name. For example,
      * ?mrn_component=home gives "mrn: home"; otherwise the activity's class simple name is used.
      */
     private static String getPageName(Activity activity) {
          if (activity != null
                  && activity.getIntent() != null
                  && activity.getIntent().getData() != null) {
               Uri uri = activity.getIntent().getData();
               if (uri != null) {
                    String mrnComponent = uri.getQueryParameter(mrnComponentParam);
                    if (!TextUtils.isEmpty(mrnComponent)) {
                         return "mrn: " + mrnComponent;
                    }
               }
          }
          return activity.getClass().getSimpleName();
     }
//endregion

     //region Fragment
     @MainThread
     public static void recordFragment(Class<? extends Fragment> fragmentClazz, boolean isFirstTimeResume) {
          if (fragmentClazz == null) return;

          // Only the first resume of a fragment is recorded, and with the duplicate check, so the
          // same fragment class already on top is not added twice.
          if (isFirstTimeResume) {
               pushPage(fragmentClazz.getSimpleName(), true);
          }
     }
//endregion

     //region Stack
     @MainThread
     private static void pushPage(String pageName, boolean frameCheck) {
          if (TextUtils.isEmpty(pageName)) return;

          int length = pageStack.size();

          // Consecutive duplicates are skipped only when frameCheck is set.
          if (frameCheck && length > 0
                  && TextUtils.equals(pageName, pageStack.getLast())) {
               return;
          }

          // The cap is 9999 entries for dev builds and 1000 otherwise. Size grows by one at a
          // time, and at the cap the oldest entry is dropped before adding, so the size never
          // exceeds it.
          final int MAX = AppBuildConfig.isDevBuild() ? 9999 : 1000;
          if (length == MAX) {
               pageStack.removeFirst();
          }
          pageStack.add(pageName);
     }

     public static void setStartTime(long startTime) {
          PageTracker.startTime = startTime;
     }

     public static void setForegroundTime(long foregroundTime) {
          PageTracker.foregroundTime = foregroundTime;
     }

     public static long getElapsedSinceStart() {
          return System.currentTimeMillis() - startTime;
     }

     public static long getElapsedSinceForeground() {
          return System.currentTimeMillis() - foregroundTime;
     }

     public static String getPageTrace() {
          try {
               int length = pageStack.size();
               // An empty list returns "" here, which also keeps itr.next() below from throwing.
               if (length == 0) return "";

               StringBuilder sbd = new StringBuilder(length * 15);
               // Walks newest first, so the stack [A, B, C] becomes "C < B < A". Empty items after
               // the first are skipped.
               Iterator<String> itr = pageStack.descendingIterator();

               sbd.append(itr.next());
               while (itr.hasNext()) {
                    String item = itr.next();
                    if (TextUtils.isEmpty(item)) continue;

                    sbd.append(" < ").append(item);
               }

               return sbd.toString();
          } catch (Exception e) {
               AppLogger.error(TAG, "get page trace names error", e);
          }
          return "";
     }

     public static String getRecentPageNames() {
          try {
               int length = recentPages.size();
               if (length == 0) return "";

               StringBuilder sbd = new StringBuilder(length * 15);
               // Uses the same newest-first format as getPageTrace, for example "B@123 < A@456".
               Iterator<String> itr = recentPages.descendingIterator();

               sbd.append(itr.next());
               while (itr.hasNext()) {
                    String item = itr.next();
                    if (TextUtils.isEmpty(item)) continue;

                    sbd.append(" < ").append(item);
               }

               return sbd.toString();
          } catch (Exception e) {
               AppLogger.error(TAG, "get recent page names error", e);
          }
          return "";
     }
//endregion
}
