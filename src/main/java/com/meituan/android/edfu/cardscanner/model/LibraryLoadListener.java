/*
 * Callback receiving a library load's outcome and the library's name.
 */
package com.meituan.android.edfu.cardscanner.model;

public interface LibraryLoadListener {
    void onLoadLibrary(boolean success, String library);
}
