/*
 * Error payload: a message, a code, a list of native stack frame maps, and user info.
 */
package com.meituan.android.mrn.msi.api;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class MRNError {


    public String message;
    public String code;

    public List<Map<Object,Object>> nativeStackAndroid;

    public Map<String, Object> userInfo;
}
