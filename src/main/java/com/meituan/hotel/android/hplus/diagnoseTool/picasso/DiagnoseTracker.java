/*
 * Diagnostic tracker kept as one shared instance. Every instance method either writes its
 * arguments to the debug log under TAG or does nothing. isEnabled always reports false and
 * getVersion always returns null, so callers get no tracking state back from it.
 */
package com.meituan.hotel.android.hplus.diagnoseTool.picasso;

import android.app.Activity;
import android.util.Log;

import com.meituan.hotel.android.hplus.diagnoseTool.McManager;

public final class DiagnoseTracker {
    private static String TAG = "b";
    private static DiagnoseTracker INSTANCE = new DiagnoseTracker();
    private static String lastKey = null;

    private DiagnoseTracker() {
    }

    /**
     * Returns the instance created when the class loads. The null check creates one only if the
     * private field is empty.
     */
    public static DiagnoseTracker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DiagnoseTracker();
        }
        return INSTANCE;
    }

    public void onDiagnoseStart(String uri) {
        Log.d(TAG, "【trimVersion】onDiagnoseStart() called with: url = [" + uri + "]");
    }

    public void onDiagnoseEnd(String type, double fpm) {
        Log.d(TAG, "【trimVersion】onDiagnoseEnd() called with: fmpType = [" + type + "], fmp = [" + fpm + "]");
    }

    public void reportUnsupportedView(String viewName) {
        Log.d(TAG, "reportUnsupportView() called with: viewName = [" + viewName + "]");
    }

    public void reportTemplateKey2(String templateKey) {
        Log.d(TAG, "reportTemplateKey() called with: templateKey = [" + templateKey + "]");
    }

    public void setDiagnoseInfoProvider(McManager mcManager){
        Log.d(TAG, "【trimVersion】setDiagnoseInfoProvider called");
    }

    /**
     * Always false: no field or argument affects the result.
     */
    public static boolean isEnabled(){
        return false;
    }

    void onPicassoEvent(PicassoDiagnoseEvent event) {

    }

    public void onActivityAttached(Activity activity) {

    }

    public void onPageDestroy() {
    }

    public void onPageGlobalLayout2() {
        Log.d(TAG, "onPageGlobalLayout() called");
    }

    /**
     * Always null, so a caller that uses the result must null-check it first.
     */
    public static String getVersion() {
        return null;
    }

    public static void setPageName(String pageName){

    }
}
