package com.meituan.android.mss.model;

/**
 * Base of the results an upload or download hands to its callback.
 */
public class BaseResult2 {
}
