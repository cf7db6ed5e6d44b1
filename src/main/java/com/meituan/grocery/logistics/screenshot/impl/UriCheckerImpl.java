package com.meituan.grocery.logistics.screenshot.impl;

import android.net.Uri;
import android.provider.MediaStore;

import com.meituan.grocery.logistics.screenshot.base.IUriChecker;

/**
 * Accepts only uris of the external image store (the store itself or one of its rows).
 */
public class UriCheckerImpl implements IUriChecker {
    @Override
    public boolean checkUri(Uri appUri) {
        return appUri != null
                && appUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
    }
}
