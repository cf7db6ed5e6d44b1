/*
 * Keeps zstd dictionary objects in memory, keyed by dict id, and fetches missing dictionary files
 * through a DD loader. init stores its collaborators and calls loadAll. For each enabled entry,
 * loadAll reads the file that the ZstdDictCache maps to the id, checks the id embedded in the
 * bytes when the codec supports it, and stores the object that the codec builds. Entries whose
 * bytes were read but could not be parsed are queued in unloadedItems for reloadDicts to retry.
 * downloadAll only records new files in the cache, so a later loadAll is what brings them into
 * memory.
 */
package com.sankuai.meituan.kernel.net.zstd;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ZstdDictManager {
    private Context appContext;
    private List<DictResponse.DictData.DictEntry> dictItems; // 所有字典列表
    /**
     * Created lazily on the first parse failure and reset to null by reloadDicts, so null means
     * nothing is waiting for a retry.
     */
    private List<DictResponse.DictData.DictEntry> unloadedItems;
    private ZstdDictCache fileStore;
    /**
     * isLoaded and getDict are not synchronized, so they read this map while the synchronized
     * loaders write to it. A ConcurrentHashMap rejects null values, which is why loadDict puts
     * only non-null parse results.
     */
    private Map<Long, Object> loadedDicts = new ConcurrentHashMap<>(); // 已加载到内存的
    private DictCodec dictCodec;


    public void init(Context appContext, List<DictResponse.DictData.DictEntry> dictItems,
                     DictCodec dictCodec, ZstdDictCache fileStore) {
        // The application context is kept rather than the caller's context. A null appContext
        // throws before any field is set.
        this.appContext = appContext.getApplicationContext();
        this.dictCodec = dictCodec;
        this.fileStore = fileStore;
        this.dictItems = dictItems;
        // Runs the file reads and codec parsing on the calling thread.
        loadAll();
    }

    /**
     * 自动加载磁盘版本的字典
     */
    public synchronized void loadAll() {
        if (dictItems == null) {
            return;
        }

        for (DictResponse.DictData.DictEntry item : dictItems) {
            if (item == null) {
                continue;
            }

            loadDict(item);
        }
    }


    /**
     * Returns true only if the dictionary is in memory when the call ends. It returns false for a
     * disabled entry, a missing or empty file, or a failed parse.
     */
    private boolean loadDict(DictResponse.DictData.DictEntry dicEntity) {
        if (dicEntity == null || !dicEntity.enabled) {
            return false;
        }

        // An id already in memory is not read from disk again.
        if (isLoaded(dicEntity.dictId)) {
            return true;
        }

        // 磁盘存在最新版本，应用到内存
        byte[] bytes = readDictBytes(dicEntity.dictId);
        if (bytes != null) {
            DictLog.log("磁盘存在dicId:" + dicEntity.dictId + " 无需下载");

            // 解析字典数据变成字典对象
            Object dictObject = parseDict(dicEntity.dictId, bytes);
            if (dictObject != null) {
                // 内存加载字典对象
                loadedDicts.put(dicEntity.dictId, dictObject);
                DictLog.log("字典加载到内存dicId:", dicEntity.dictId, " ", bytes.length);
                return true;
            } else {
                DictLog.log("字典对象加载失败，dicId:", dicEntity.dictId);
                if (unloadedItems == null) {
                    unloadedItems = new ArrayList<>();
                }
                // A failing entry is appended once per failed attempt, so calling loadAll twice
                // can queue it twice.
                unloadedItems.add(dicEntity);
            }
        } else { // 磁盘不存在该字典版本
            DictLog.log("磁盘不存在dicId:" + dicEntity.dictId);
        }

        return false;
    }


    /**
     * 解析字典数据成字典对象
     */
    private Object parseDict(long dicId, byte[] bytes) {
        if (bytes != null && dictCodec != null) {
            // 校验字典数据中的dictId
            if (dictCodec.supportsDictId()) {
                long localDicId = dictCodec.getDictId(bytes);
                // For example, a file registered for id 5 whose bytes carry id 7 yields null. The
                // entry is then queued in unloadedItems by loadDict.
                if (localDicId != dicId) {
                    String md5 = MathUtils.md5Hex(bytes);
                    DictLog.log("dict", null, "dicId error in bytes:local = " + localDicId + ",online = " + dicId + ",len=" + bytes.length + ",md5=" + md5);
                    return null;
                }
            }
            return dictCodec.createDict(bytes);
        }
        return null;
    }


    public boolean isLoaded(long dicId) {
        return loadedDicts.containsKey(dicId);
    }

    /**
     * 下载处于开启状态并且没有加载到内存的字典
     */
    public synchronized void downloadAll() {
        if (dictItems == null) {
            return;
        }

        for (DictResponse.DictData.DictEntry item : dictItems) {
            if (item == null) {
                continue;
            }

            downloadDict(item);
        }
    }

    /**
     * 下载磁盘没有的文件
     */
    private void downloadDict(final DictResponse.DictData.DictEntry dicEntity) {
        // Without a resource name there is nothing to request.
        if (TextUtils.isEmpty(dicEntity.resourceName) || !dicEntity.enabled) {
            return;
        }

        if (isLoaded(dicEntity.dictId)) {
            return;
        }

        File dictFile = getDictFile(dicEntity.dictId);
        // A file that exists but failed to parse is not downloaded again.
        if (dictFile != null && dictFile.exists()) {
            return;
        }

        // 下载次数超过上限则不再下载
        if (fileStore != null && fileStore.getDownloadNum(String.valueOf(dicEntity.dictId)) > 10) {
            DictLog.log("dict", "download file " + dicEntity.dictId + " limit");
            return;
        }

        // 磁盘不存在，请求下载
        DictLog.log("正在下载...", System.currentTimeMillis());
        try {
            // The callback can run later, on a thread the loader chooses. The catch below only
            // covers exceptions thrown synchronously by getLoader or load.
            DDLoaderFactory.getLoader("zstddic").load(dicEntity.resourceName, DDLoadStrategy.LOCAL_FIRST, new DDLoadCallback() {
                @Override
                public void onSuccess(@Nullable DDResource ddResource) {
                    DictLog.log("下载成功 ", dicEntity.resourceName, " ", System.currentTimeMillis());
                    if (ddResource == null) {
                        return;
                    }
                    if (fileStore != null) {
                        // The file is only registered here, not loaded, so the dictionary stays
                        // out of memory until loadAll runs again.
                        fileStore.incrementDownloadNum(String.valueOf(dicEntity.dictId));
                        fileStore.saveDictFile(dicEntity.dictId, ddResource.getLocalPath());
                        // Uses the current entry list to decide which stored files are still
                        // needed.
                        fileStore.cleanUnusedDicts(dictItems);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    DictLog.log("下载失败 ", dicEntity.resourceName, " ", Log.getStackTraceString(e));
                }
            });
        } catch (Exception e) {
            DictLog.log("DDLoader", e);
        }
    }

    /**
     * 读取字典二进制数据
     */
    private byte[] readDictBytes(long dicId) {
        File file = getDictFile(dicId);
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(fis, out);
            bytes = out.toByteArray();
            // An empty file is treated the same as a missing one.
            if (bytes == null || bytes.length <= 0) {
                return null;
            }
        } catch (IOException e) {
            // After an IOException, bytes keeps whatever value it had, which is null if the read
            // failed before toByteArray.
            e.printStackTrace();
        } finally {
            CloseableUtils.closeQuietly(fis);
        }
        return bytes;
    }

    /**
     * 获取字典对象
     */
    public Object getDict(long dicId) {
        // Zero and negative ids always give null.
        if (dicId > 0L) {
            return loadedDicts.get(dicId);
        }
        return null;
    }


    public File getDictFile(long dicId) {
        if (fileStore == null) {
            return null;
        }
        // A null or empty path from the store means no file is registered for this id.
        String path = fileStore.getDictFile(dicId);
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        return null;
    }

    public synchronized void reloadDicts() {
        DictLog.log("start reloadDicts");
        if (unloadedItems != null) {
            DictLog.log("unloadedDicts.size()=" + unloadedItems.size());
            // loadDict may append to unloadedItems, so iterate over a copy
            for (DictResponse.DictData.DictEntry item : new ArrayList<>(unloadedItems)) {
                if (item == null) {
                    continue;
                }
                loadDict(item);
            }
            // Entries that fail again are appended during the loop and then discarded here. A
            // second failure is therefore not queued again until a later loadAll.
            unloadedItems.clear();
            unloadedItems = null;
        }
    }

}
