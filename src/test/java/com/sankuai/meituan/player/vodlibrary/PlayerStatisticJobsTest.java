/*
 * Checks that MTVodPlayerStatistic turns a player's events and stats into QoS reports. The test
 * sets the URL, starts playback and posts event 2003, then looks for the first-frame report; it
 * then records one downloaded segment, posts event 6001 and asks for the summary. Reports may
 * arrive after the call that causes them, so each one is found by polling QosReporter.reports()
 * for a value key.
 */
package com.sankuai.meituan.player.vodlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sankuai.meituan.mtliveqos.QosReporter;
import com.sankuai.meituan.mtliveqos.common.LiveConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The statistics a player feeds with its events end up as QoS metric reports. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStatisticJobsTest {

    /** A StreamLake player 3 s into its second pass of a 10 s video. */
    private static final class Player implements MTVodPlayer {
        public void release() { }
        /**
         * getPlayerType returns 4, and the first-frame report is expected to carry the
         * KS_VOD_PLAYER metric source for it.
         */
        public int getPlayerType() { return 4; }
        public int getDuration() { return 10000; }
        public int getCurrentPosition() { return 3000; }
        /**
         * A fresh map on each call with the stats keys the statistic reads; the bitrate and the
         * DNS cost reappear as float values in the first-frame report.
         */
        public Map<String, Object> getStats() {
            Map<String, Object> stats = new HashMap<>();
            stats.put("COMMON_INFO_BITRATE", 800000);
            stats.put("COMMON_INFO_FPS", 25);
            stats.put("DEBUG_INFO_FIRST_FRAME_DNS_COST", 12L);
            return stats;
        }
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, about 3 s, returning the first report whose values
     * hold valueKey; if none appears, it throws an AssertionError naming the key.
     */
    private static QosReporter.Report waitForReport(String valueKey) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (QosReporter.Report report : QosReporter.reports()) {
                if (report.values.containsKey(valueKey)) {
                    return report;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no report with " + valueKey);
    }

    @Test
    public void playbackEventsBecomeQosReports() throws Exception {
        Player player = new Player();
        // The statistic is tied to this player and the "feed" business; it reads the player's
        // duration, position and stats when it builds its reports.
        MTVodPlayerStatistic statistic = new MTVodPlayerStatistic(RuntimeEnvironment.getApplication(), player, "feed");
        String url = "http://cdn.example/v1_h265.mp4";
        statistic.setUrl(url);
        statistic.startPlayback(url);
        statistic.onPlayerEvent(player, 2003, new Bundle());

        QosReporter.Report firstFrame = waitForReport("MTLIVE_VIDEO_START_PLAY_COST");
        assertEquals(LiveConstant.MetricSource.KS_VOD_PLAYER, firstFrame.record.metricSource);
        assertEquals(url, firstFrame.record.url);
        assertEquals(12f, firstFrame.values.get("MTLIVE_VIDEO_DNS_RESOLUTION_COST"), 0f);
        assertEquals(800000f, firstFrame.values.get("MTLIVE_VIDEO_BITRATE"), 0f);

        SegmentDownloadInfo segment = new SegmentDownloadInfo();
        segment.segmentId = "s1";
        segment.downloadedBytes = 500000;
        segment.downloadCost = 250;
        segment.totalSize = 2000000;
        statistic.onSegmentDownloaded(segment);
        statistic.onPlayerEvent(player, 6001, new Bundle()); // one pass looped
        statistic.reportPlaybackSummary();

        QosReporter.Report summary = waitForReport("MTLIVE_VIDEO_PLAY_DURATION_OLD");
        // 13000 = one full 10000 ms pass counted by the loop event, plus the 3000 ms current
        // position.
        assertEquals(13000f, summary.values.get("MTLIVE_VIDEO_PLAY_DURATION_OLD"), 0f);
        // The total is the 500000 bytes actually downloaded, not the segment's totalSize of
        // 2000000.
        assertEquals(500000f, summary.values.get("MTLIVE_VIDEO_DOWNLOAD_TOTAL_SIZE"), 0f);
        // 500000 bytes over a 250 ms download cost gives 2000, which is followed by the segment id
        // "s1".
        assertTrue(summary.tags.get("MTLIVE_VIDEO_DOWNLOAD_SPEED").startsWith("2000-s1-"));
    }
}
