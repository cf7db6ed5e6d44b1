package com.meituan.android.mss;

/**
 * The handle an upload task keeps for its running upload (UploadTask.setUploadHandle); nothing in the tree asks
 * anything of it yet.
 */
public class UploadHandle {
}
