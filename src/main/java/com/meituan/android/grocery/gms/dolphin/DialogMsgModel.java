/*
 * Serializable holder of dialog strings; NetChangeDialog.bindMessage hides each text view whose
 * string here is empty.
 */
package com.meituan.android.grocery.gms.dolphin;

import java.io.Serializable;

public class DialogMsgModel implements Serializable {
    public String title;
    public String subTitle;
    public String content;
    public String cancel_text;
    public String confirm_text;
}
