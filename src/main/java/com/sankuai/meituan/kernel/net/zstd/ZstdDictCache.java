/*
 * Persists zstd dictionary bookkeeping and a fallback-user flag in a named CIPStorageCenter store.
 * init must run first: until it sets the storage, every method returns a default (false, 0 or
 * null) or does nothing. The fallback flag is read from storage into memory at init, changed by
 * setFailUser and cleared by isFailUser once enough days pass. Dictionary file paths are stored
 * under "dic_file_" plus the id, and the ids are kept in a string set so cleanUnusedDicts can
 * delete files and entries missing from a server list.
 */
package com.sankuai.meituan.kernel.net.zstd;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.NumberUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ZstdDictCache {
    public static final String STORAGE_NAME = "zstd";
    /**
     * Null until init runs; each method checks it before touching storage.
     */
    private volatile CIPStorageCenter storage;

    public static final String FAIL_LAST_TIME_KEY = "fail_last_time";
    public static final String DICT_IDS_KEY = "ditc_ids";
    public static final int DEFAULT_COUNT = 10;

    private volatile int recoverDays;//兜底用户自动恢复天数
    private volatile long failLastTime;//标记兜底用户的逻辑，0：正常用户, -1：兜底用户，其他：兜底用户第一次失败时间持久化

    public void init(Context context, int daysRecover) {
        this.storage = openStorage(context);
        this.recoverDays = daysRecover;
        // Loads the persisted flag once, so isFailUser works from this in-memory copy rather than
        // reading storage on each call.
        failLastTime = getFailLastTime();
    }

    public static CIPStorageCenter openStorage(Context context) {
        return CIPStorageCenter.instance(context, STORAGE_NAME);
    }

    public long getFailLastTime() {
        if (this.storage != null) {
            return storage.getLong(FAIL_LAST_TIME_KEY, 0);
        }
        return 0;
    }

    public synchronized void setFailUser(boolean canRecover, String from) {
        if (storage == null) {
            return;
        }
        // A recoverable failure stores the current time so the recovery period counts from now;
        // otherwise -1 marks the user permanently.
        if (canRecover) {
            this.failLastTime = System.currentTimeMillis();
        } else {
            this.failLastTime = -1L;
        }
        this.storage.setLong(FAIL_LAST_TIME_KEY, this.failLastTime);
        DictLog.log("setFailUser, setFailUser canRecover=" + canRecover + " reason=" + from);
    }

    public boolean isFailUser() {
        if (storage == null) {
            return false;
        }
        //-1标记为永远是兜底用户
        if (failLastTime == -1) {
            return true;
        }

        if (failLastTime > 0) {
            //检查是否恢复
            if (recoverDays > 0 && failLastTime > 0) {
                // Whole days elapsed, truncated: a failure 3.5 days ago with recoverDays 3 gives
                // 3, which meets the limit and recovers the user.
                long hours = (System.currentTimeMillis() - failLastTime) / 1000 / 60 / 60 / 24;
                DictLog.log("isFailUser days=", hours, "daysRecover=", recoverDays);
                if (hours >= recoverDays) {
                    // Resets memory and storage together so the user stays normal after a restart.
                    this.failLastTime = 0;
                    storage.remove(FAIL_LAST_TIME_KEY);
                    DictLog.log("此用户恢复");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void saveDictFile(long name, String filePath) {
        if (storage == null) {
            return;
        }

        storage.setString("dic_file_" + name, filePath);

        //保存字典注册的id，方便清除无用的文件
        Set<String> ids = storage.getStringSet(DICT_IDS_KEY, null);
        if (ids == null) {
            ids = new HashSet<>();
        }
        // The set collapses repeated saves of the same id into one entry.
        ids.add(String.valueOf(name));
        storage.setStringSet(DICT_IDS_KEY, ids);
    }

    public String getDictFile(long name) {
        if (storage == null) {
            return null;
        }

        return storage.getString("dic_file_" + name, null);
    }

    public synchronized void cleanUnusedDicts(List<DictResponse.DictData.DictEntry> newIds) {
        if (storage == null) {
            return;
        }

        if (newIds == null) {
            return;
        }

        Set<String> newset = new HashSet<>();
        for (DictResponse.DictData.DictEntry registerDic : newIds) {
            if (registerDic == null) {
                continue;
            }
            newset.add(String.valueOf(registerDic.dictId));
        }
        Set<String> oldIds = storage.getStringSet(DICT_IDS_KEY, null);
        if (oldIds == null) {
            return;
        }

        Iterator<String> it = oldIds.iterator();
        while (it.hasNext()) {
            String id = it.next();
            if (!newset.contains(id)) {
                //本地记录的旧字典，不在服务端返回的字典列表里面，则删除
                String filePath = getDictFile(NumberUtils.parseLong(id, 0L));
                if (!TextUtils.isEmpty(filePath)) {
                    new File(filePath).delete();
                    DictLog.log("删除无用字典文件", id, " ", filePath);
                }

                // The path entry is removed even when no file path was recorded.
                storage.remove("dic_file_" + id);
                // Removing through the iterator prunes the set while looping over it.
                it.remove();
            }
        }
        //替换保存的id列表
        storage.setStringSet(DICT_IDS_KEY, oldIds);
    }

    public int getDownloadNum(String dictId) {
        if (storage == null) {
            return 0;
        }
        return storage.getInteger("download_num_" + dictId, 0);
    }

    public synchronized int incrementDownloadNum(String dictId) {
        if (storage == null) {
            return 0;
        }
        int num = getDownloadNum(dictId);
        // Pre-increment stores and returns the new count: a stored 2 becomes 3.
        storage.setInteger("download_num_" + dictId, ++num);

        return num;
    }
}
