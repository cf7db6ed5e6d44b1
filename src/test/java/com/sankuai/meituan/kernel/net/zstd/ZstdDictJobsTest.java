package com.sankuai.meituan.kernel.net.zstd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdDictCompress;
import com.github.luben.zstd.ZstdDictTrainer;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.met.mercury.load.core.DDLoader;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import localserver.LocalServer;

/** The zstd dictionaries are downloaded once, loaded from disk by id, decode the frames made with them, and are dropped when no longer listed. */
@RunWith(RobolectricTestRunner.class)
public class ZstdDictJobsTest {

    private static DictResponse.DictData.DictEntry entry(long id, String name) {
        DictResponse.DictData.DictEntry e = new DictResponse.DictData.DictEntry();
        e.dictId = id;
        e.resourceName = name;
        e.enabled = true;
        return e;
    }

    private static byte[] trainedDict(String item) throws Exception {
        ZstdDictTrainer trainer = new ZstdDictTrainer(64 * 1024, 4096);
        for (int i = 0; i < 400; i++) {
            trainer.addSample(("{\"code\":0,\"data\":{\"taskId\":" + i + ",\"sku\":\"" + item + "-" + (i % 7) + "\"}}").getBytes("UTF-8"));
        }
        return trainer.trainSamples();
    }

    @Test
    public void aFrameMadeWithTheListedDictionaryIsDecodedByTheAppsKernelCalls() throws Exception {
        System.setProperty(LocalServer.SETTING, "localhost");
        byte[] dict = trainedDict("tea");
        File dir = Files.createTempDirectory("mercury").toFile();
        new File(dir, "zstddic").mkdirs();
        Files.write(new File(dir, "zstddic/api-dict").toPath(), dict);
        System.setProperty(DDLoader.DIR_PROPERTY, dir.getPath());
        Horn.updateLocalConfig(ZstdDecoder.DICT_CONFIG, "{\"recoverDays\":3,\"dicts\":[{\"dictId\":"
                + Zstd.getDictIdFromDict(dict) + ",\"resourceName\":\"api-dict\",\"enabled\":true}]}");
        XmsInitializer.init(RuntimeEnvironment.getApplication());

        byte[] body = "{\"code\":0,\"data\":{\"taskId\":7,\"sku\":\"tea-3\"}}".getBytes("UTF-8");
        LocalServer.get().handle("/localserver/zstd/dict", req -> new LocalServer.Reply(200, "application/json",
                Zstd.compress(body, new ZstdDictCompress(dict, 3))).header("Content-Encoding", "zstd"));
        RawResponse response = CallFactorySingleton.getInstance("oknv")
                .get(new Request.Builder().url("https://apimobile.example/localserver/zstd/dict").build()).execute();
        assertEquals(new String(body, "UTF-8"), new String(response.body().bytes(), "UTF-8"));
    }

    @Test
    public void aListedDictionaryIsDownloadedLoadedAndLaterCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] dict = trainedDict("milk");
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

    @Test
    public void aCodecThatCannotReadIdsLoadsTheDictionaryStoredUnderTheListedId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("mercury").toFile();
        new File(dir, "zstddic").mkdirs();
        Files.write(new File(dir, "zstddic/api-dict").toPath(), trainedDict("rice"));
        System.setProperty(DDLoader.DIR_PROPERTY, dir.getPath());
        ZstdDictCache cache = new ZstdDictCache();
        cache.init(app, 3);
        ZstdDictManager manager = new ZstdDictManager();
        manager.init(app, Collections.singletonList(entry(7, "api-dict")), new DictCodec() {
            @Override
            public boolean supportsDictId() {
                return false;
            }
        }, cache);
        manager.downloadAll();
        manager.loadAll();
        assertNotNull(manager.getDict(7));
    }
}
