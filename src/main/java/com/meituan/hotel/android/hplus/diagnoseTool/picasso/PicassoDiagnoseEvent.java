/*
 * Event object whose constructor only logs pageName and eventStartTime and stores neither, so the
 * public fields stay null. Both addTags overloads return this object unchanged so calls can chain.
 * finish does nothing, and getDuration always returns 0.
 */
package com.meituan.hotel.android.hplus.diagnoseTool.picasso;

import android.util.Log;

import java.util.HashMap;

public class PicassoDiagnoseEvent{

    public String pageName;
    public String extras;
    public String source;
    public String category;
    private String TAG = PicassoDiagnoseEvent.class.getSimpleName();

    public PicassoDiagnoseEvent(String pageName, long eventStartTime) {
        Log.d(TAG, "【trimVersion】PicassoDiagnoseEvent() called with: pageName = [" + pageName + "], eventStartTime = [" + eventStartTime + "]");

    }

    public PicassoDiagnoseEvent(String pageName) {
        this(pageName, 0);
    }

    public PicassoDiagnoseEvent addTags(int id, long ts, HashMap<String, String> map){
        return this;
    }

    public PicassoDiagnoseEvent addTags(int id, HashMap<String, String> map) {
        return this;
    }

    public void finish() {

    }

    public long getDuration(){
        return 0;
    }
}
