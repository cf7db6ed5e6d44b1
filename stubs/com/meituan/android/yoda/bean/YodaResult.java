// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the answer of a verification request (status 1: passed on, 0: error).
package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;
import java.util.Map;

public class YodaResult {
    public int status;
    public Map<String, Object> data = new HashMap<>();
    public Error error;
}
