package com.meituan.android.mss.listener;

/**
 * The listener an upload task keeps for its upload's events (UploadTask.setUploadListener); nothing in the tree
 * calls it yet.
 */
public interface UploadListener {
}
