/*
 * Runnable that, on an executor thread, asks DynLoader whether the named native library is
 * available, loads it if so, and reports the outcome once to its listener, reporting false without
 * loading anything when it is unavailable.
 */
package com.meituan.android.edfu.cardscanner.model;

import android.support.annotation.NonNull;

import com.meituan.android.loader.DynLoader;

public class LibraryLoader implements Runnable {

    private final String libraryName;
    private final LibraryLoadListener listener;

    public LibraryLoader(String libName, @NonNull LibraryLoadListener listener){
        this.libraryName = libName;
        this.listener = listener;
    }

    public void loadLibrary(){
        if(DynLoader.available(libraryName, 1)){
            DynLoader.load(libraryName);
            listener.onLoadLibrary(true,libraryName);
        }else{
            listener.onLoadLibrary(false,libraryName);
        }
    }

    @Override
    public void run() {
        loadLibrary();
    }
}
