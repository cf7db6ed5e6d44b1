/*
 * Turns React Native view commands into playback calls. getCommandsMap publishes each command name
 * with its integer id to JavaScript. receiveCommand switches on the id that JavaScript sends back
 * and calls the matching method of a HIKVideoCommandHandler for the target view. The handler is
 * generic over the view type, so this dispatch is not tied to one view class. Seek is the only
 * command that reads arguments: it parses its first argument into a SeekPosition.
 */
package com.meituan.android.aiot.player.hikplayer.video;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;

import java.util.Map;

/**
 * 回放模块的命令生成
 */
@Keep
public final class HIKMRNPlaybackCommandHelper {
    private static final String TAG = "HIKMRNPlaybackCommandHelper";
    /**
     * These ids must match the values put in getCommandsMap, because JavaScript sends back the
     * number it was given for each name. Changing one side alone sends commands to the wrong case.
     */
    public static final int COMMAND_PLAY_BACK_START = 0;
    public static final int COMMAND_PLAY_BACK_PAUSE = 1;
    public static final int COMMAND_PLAY_BACK_CAPTURE = 2;
    public static final int COMMAND_PLAY_BACK_SEEK_TO = 3;
    public static final int COMMAND_PLAY_BACK_FULL_SCREEN = 4;

    private HIKMRNPlaybackCommandHelper() {
    }

    public static Map<String, Integer> getCommandsMap() {
        // A new map is built on every call, so a caller that changes the returned map does not
        // affect later calls.
        Map<String, Integer> map = MapBuilder.newHashMap();
        map.put("playbackStart", COMMAND_PLAY_BACK_START);
        map.put("playbackPause", COMMAND_PLAY_BACK_PAUSE);
        map.put("playbackCapture", COMMAND_PLAY_BACK_CAPTURE);
        map.put("playbackSeekTo", COMMAND_PLAY_BACK_SEEK_TO);
        map.put("playbackFullScreen", COMMAND_PLAY_BACK_FULL_SCREEN);
        return map;
    }

    public static <T> void receiveCommand(HIKVideoCommandHandler<T> manager,
                                          T root,
                                          int commandId,
                                          @Nullable ReadableArray arguments) {
        // A null manager or view turns the command into a silent no-op instead of an exception.
        if (manager == null) {
            return;
        }

        if (root == null) {
            return;
        }

        switch (commandId) {
            case COMMAND_PLAY_BACK_START:
                manager.playbackStart(root);
                break;
            case COMMAND_PLAY_BACK_PAUSE:
                manager.playbackPause(root);
                break;
            case COMMAND_PLAY_BACK_CAPTURE:
                manager.playbackCapture(root);
                break;
            case COMMAND_PLAY_BACK_SEEK_TO:
                // A missing argument array or a null first element drops the seek without logging
                // anything.
                if (arguments == null || arguments.isNull(0)) {
                    return;
                }
                // The position arrives as a string, e.g. "90000" parses to 90000. Text such as
                // "1.5" makes parseLong throw; that error is caught and logged, and the seek is
                // skipped.
                String msSecond = arguments.getString(0);
                try {
                    long ms = Long.parseLong(msSecond);
                    manager.playbackSeekTo(root, new SeekPosition(ms));
                } catch (Exception e) {
                    HikLog.d(TAG, "playbackSeekTo failed,error=" + e.getMessage());
                }
                break;
            case COMMAND_PLAY_BACK_FULL_SCREEN:
                manager.playbackFullScreen(root);
                break;
            // Unknown ids throw instead of being ignored. The message names the handler class,
            // e.g. "Unsupported command 7 received by HIKMRNPlaybackViewManager."
            default:
                throw new IllegalArgumentException(String.format(
                        "Unsupported command %d received by %s.",
                        commandId,
                        manager.getClass().getSimpleName()));
        }
    }

    /**
     * Immutable holder for a seek target. Its package-private constructor limits creation to this
     * package.
     */
    public static class SeekPosition {
        public final long position;

        SeekPosition(long position) {
            this.position = position;
        }
    }

    /**
     * Immutable holder for a rate value. Like SeekPosition, it can only be constructed inside this
     * package.
     */
    public static class PlaybackRate {
        public final double rate;

        PlaybackRate(double rate) {
            this.rate = rate;
        }
    }

    /**
     * receiveCommand calls these methods only after it has checked that both the handler and the
     * view are non-null.
     */
    @Keep
    public interface HIKVideoCommandHandler<T> {
        void playbackStart(T root);

        void playbackPause(T root);

        void playbackCapture(T root);

        void playbackSeekTo(T root, SeekPosition msSecond);

        void playbackFullScreen(T root);
    }
}
