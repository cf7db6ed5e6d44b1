// Stand-in for the Snare crash SDK's callback (outside code): told of each crash the monitor catches.
package com.meituan.snare;

public abstract class CrashCallback {
    public abstract void onCrash(String raw, boolean showDialog, boolean isJava);
}
