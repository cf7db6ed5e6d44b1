package com.sankuai.meituan.kernel.net.zstd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdDictTrainer;
import com.meituan.met.mercury.load.core.DDLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** SM-09: zstd dictionaries are downloaded once, loaded from disk by id, and dropped when no longer listed. */
@RunWith(RobolectricTestRunner.class)
public class ZstdDictJobsTest {

    private static DictResponse.DictData.DictEntry entry(long id, String name) {
        DictResponse.DictData.DictEntry e = new DictResponse.DictData.DictEntry();
        e.dictId = id;
        e.resourceName = name;
        e.enabled = true;
        return e;
    }

    @Test
    public void aListedDictionaryIsDownloadedLoadedAndLaterCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZstdDictTrainer trainer = new ZstdDictTrainer(64 * 1024, 4096);
        for (int i = 0; i < 400; i++) {
            trainer.addSample(("{\"code\":0,\"data\":{\"taskId\":" + i + ",\"sku\":\"milk-" + (i % 7) + "\"}}").getBytes("UTF-8"));
        }
        byte[] dict = trainer.trainSamples();
        long id = Zstd.getDictIdFromDict(dict);
        File dir = Files.createTempDirectory("mercury").toFile();
        new File(dir, "zstddic").mkdirs();
        Files.write(new File(dir, "zstddic/api-dict").toPath(), dict);
        Files.write(new File(dir, "zstddic/wrong-id").toPath(), dict);
        System.setProperty(DDLoader.DIR_PROPERTY, dir.getPath());

        ZstdDictCache cache = new ZstdDictCache();
        cache.init(app, 3);
        ZstdDictManager manager = new ZstdDictManager();
        manager.init(app, java.util.Arrays.asList(entry(id, "api-dict"), entry(id + 1, "wrong-id")), new DictCodec(), cache);
        assertNull(manager.getDict(id));

        manager.downloadAll();
        assertEquals(1, cache.getDownloadNum(String.valueOf(id)));
        manager.loadAll();
        assertNotNull(manager.getDict(id));
        // a file whose own id differs from the listed one is never served
        assertNull(manager.getDict(id + 1));

        File stored = manager.getDictFile(id + 1);
        cache.cleanUnusedDicts(Collections.singletonList(entry(id, "api-dict")));
        assertFalse(stored.exists());
        assertNull(cache.getDictFile(id + 1));
        assertTrue(manager.getDictFile(id).exists());
    }
}
