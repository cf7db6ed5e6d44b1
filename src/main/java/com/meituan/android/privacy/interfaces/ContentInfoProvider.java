/*
 * Returns information about a content path as a ResultInfo, with fixed code constants and bit
 * flags declared alongside. getInfo is marked for worker threads, while getLastModified may be
 * called from any thread.
 */
package com.meituan.android.privacy.interfaces;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public interface ContentInfoProvider {

    interface ResultCodes {
        int STATUS_CODE_1 = 1;
        int STATUS_CODE_2 = 2;
        int STATUS_CODE_3 = 3;

        int STATUS_CODE_100 = 100;

        int ERROR_CODE_MINUS_1 = -1;
        int ERROR_CODE_MINUS_2 = -2;

        int ERROR_CODE_MINUS_3 = -3;

        int ERROR_CODE_MINUS_4 = -4;

        int ERROR_CODE_MINUS_100 = -100;
        int ERROR_CODE_MINUS_101 = -101;
    }

    /**
     * Each flag is a distinct single bit, so they combine with OR and test with AND: FLAG_1 |
     * FLAG_4 gives 5, and 5 & FLAG_4 is nonzero.
     */
    interface PermissionFlags {
        int FLAG_1 = 1 << 0;
        int FLAG_2 = 1 << 1;
        int FLAG_4 = 1 << 2;
        int FLAG_8 = 1 << 3;
        int FLAG_16 = 1 << 4;
        int FLAG_32 = 1 << 5;
        int FLAG_64 = 1 << 6;
    }

    /**
     * getPath and getMessage are marked nullable, unlike the other getters.
     */
    interface ResultInfo {
        int getCode();

        long getSize();

        String getName();

        @Nullable
        String getPath();

        long getStartTime();

        boolean isValid();

        @Nullable
        String getMessage();
    }

    @WorkerThread
    /**
     * 获得Info
     */
    ResultInfo getInfo(@NonNull String path);

    /**
     * getLastModified
     */
    @AnyThread
    long getLastModified(@NonNull String path);
}
