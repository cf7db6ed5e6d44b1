package com.meituan.android.mrn.module.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper of the MRN modules.
 */
public class TemperatureParser {
    /** Shows text for about duration ms: a long toast from 2 s on, a short one below. */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
