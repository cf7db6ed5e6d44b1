package com.meituan.android.cipstorage;

import java.io.File;

/** Weighs the entries of a scope; the cleaner keeps the heaviest ones within the limit. */
interface CleanPolicy {
    /** Least recently modified first out. */
    CleanPolicy DEFAULT = (scope, file) -> file.lastModified();

    long weight(StorageScope scope, File file);
}
