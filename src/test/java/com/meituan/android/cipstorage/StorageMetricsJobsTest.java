/*
 * Checks the storage metric reports and the strategy choice. start() reinitializes StorageGlobals
 * before each test with a config mapping key "2" to REMOTE, the Events recorder and the Direct
 * executor, then enables CIPSStrategy. The repeat-ratio test reports an LRU clean, then a download
 * of one cleaned file, then moves the stored timestamps back a day so that flush emits the ratio.
 * The strategy test seeds usage counters and a nearly full data partition.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The storage metrics (clean and download reports, repeat ratio, strategy). */
@RunWith(RobolectricTestRunner.class)
public class StorageMetricsJobsTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final StorageTasksJobsTest.Events EVENTS = new StorageTasksJobsTest.Events();
    /**
     * Filled in start() with a default strategy of (150, 30) and a low-frequency one of (10, 3);
     * the second test checks for that exact instance.
     */
    private static final CleanConfig.RemoteStrategyConfig REMOTE = new CleanConfig.RemoteStrategyConfig();

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        REMOTE.enabled = true;
        REMOTE.defaultStrategy = new CIPSStrategy.StrategyConfig(150, 30);
        REMOTE.lowFreqStrategy = new CIPSStrategy.StrategyConfig(10, 3);
        CleanConfig config = new CleanConfig.DefaultConfig() {
            @Override
            public Map<String, RemoteStrategyConfig> getStrategyConfigs() {
                return Collections.singletonMap("2", REMOTE);
            }
        };
        StorageGlobals.init(app, new StorageOptions.OptionsBuilder().config(config).eventReporter(EVENTS)
                .executor(new StorageTasksJobsTest.Direct()).build());
        CIPSStrategy.enable();
    }

    /**
     * Builds a failed-file record with version "1", the version the later download also uses.
     */
    private static CIPSStrategy.FailedFileInfo file(String name, long size) {
        CIPSStrategy.FailedFileInfo info = new CIPSStrategy.FailedFileInfo();
        info.name = name;
        info.version = "1";
        info.size = size;
        return info;
    }

    @Test
    public void aFileDownloadedAgainAfterItsLruCleanCountsAsRepeated() throws Exception {
        CIPSStrategy.CleanInfo clean = new CIPSStrategy.CleanInfo();
        clean.lruFiles = Arrays.asList(file("a", 10), file("b", 20));
        clean.failedFiles = Collections.singletonList(file("c", 5));
        // Two LRU files of 10 and 20 produce two lruclean events, the first carrying 30; the
        // single failed file carries 5.
        CIPSStrategy.reportLruClean(1, clean);
        List<Object[]> lru = EVENTS.named("cipsm.lruclean");
        assertEquals(2, lru.size());
        assertEquals(30.0, (double) lru.get(0)[1], 0);
        assertEquals(5.0, (double) EVENTS.named("cipsm.lruclean.failed").get(0)[1], 0);

        // Makes the download's time later than the clean's.
        Thread.sleep(5);
        CIPSStrategy.FileInfo again = new CIPSStrategy.FileInfo();
        again.name = "a";
        again.version = "1";
        again.size = 10;
        CIPSStrategy.FileDownloadInfo download = new CIPSStrategy.FileDownloadInfo();
        download.files = Collections.singletonList(again);
        CIPSStrategy.reportFileDownload(1, download);
        assertEquals(10.0, (double) EVENTS.named("cipsm.filedownload").get(0)[1], 0);

        // The next day: of the two files the LRU clean deleted, one came back.
        long now = System.currentTimeMillis();
        CIPStorageCenter metrics = CIPStorageCenter.instance(app, CIPSStrategy.METRICS_CENTER_NAME);
        metrics.setLong("rep-current-timestamp", now - DAY);
        metrics.setLong("rep-last-timestamp", now - 2 * DAY);
        CIPSStrategy.flush();
        List<Object[]> ratio = EVENTS.named("cipsm.filerdr");
        assertEquals(1, ratio.size());
        assertEquals(0.5, (double) ratio.get(0)[1], 0);
        Map<?, ?> tags = (Map<?, ?>) ratio.get(0)[2];
        assertEquals(2, tags.get("removed"));
        assertEquals(1, tags.get("repeat"));
    }

    @Test
    public void aRareUserShortOfSpaceGetsTheRemoteLowFrequencyStrategy() {
        CIPStorageCenter metrics = CIPStorageCenter.instance(app, CIPSStrategy.METRICS_CENTER_NAME);
        metrics.setLong("frequency_timestamp", System.currentTimeMillis());
        metrics.setInteger("active_days", 2);
        metrics.setLong("days_since_first_use", 40);
        // Data partition with 100 blocks, 5 free and 5 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 5, 5);

        // For key 2, 2 active days over 40 days since first use, together with low free space,
        // must pick the remote low-frequency strategy instance.
        assertSame(REMOTE.lowFreqStrategy, CIPSStrategy.getStrategyFor(2, app));
        assertEquals(CIPSStrategy.STORAGE_TYPE_INTERNAL, CIPSStrategy.getStorageType());
        // Integer division: any threshold from 10240 to 12287 KB divided by 2048 gives 5.
        assertEquals(5, CIPSStrategy.getStrategy(5).sizeThresholdKb / 2048);
    }
}
