package com.meituan.android.mrn.codecache;

/**
 * States of a JavaScript code cache, from disabled or too small to existing or failed.
 */
public enum CodeCacheStatus {

    /**
     * creating code cache, code cache exists or something wrong
     */
    ERROR,

    /**
     * code cache existed, load or create
     */
    EXISTED,

    /**
     * code cache not enabled
     */
    DISABLED,

    /**
     * js file's size less than the required size
     */
    JS_FILE_SIZE_NOT_MEET,

    /**
     * waiting to create codeCache 预留
     */
    WAITING_TO_CREATE
    ;
}
