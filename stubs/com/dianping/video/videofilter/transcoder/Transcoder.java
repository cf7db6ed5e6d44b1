// Stand-in for the video SDK's hardware transcoder (outside code: MediaCodec decoding, OpenGL filters and encoding, not
// rebuilt). transcode() writes the source video to the target unchanged, in chunks, telling the listener its start,
// its progress by bytes and its end; a cancelled job or an unreadable source ends with onError and false. It reads
// the source's audio track count into the config, as the real transcoder reports it.
package com.dianping.video.videofilter.transcoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dianping.video.model.TranscodeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Transcoder {
    private static final Transcoder INSTANCE = new Transcoder();

    public interface TranscodeListener {
        void onProgress(double progress);

        void onStart();

        void onFinish();

        void onError(Exception exception);
    }

    public static Transcoder getInstance() {
        return INSTANCE;
    }

    public boolean transcode(TranscodeConfig config, TranscodeListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        config.audioTrackInfo.trackCount = countAudioTracks(config.originVideoPath);
        File source = new File(String.valueOf(config.originVideoPath));
        long total = Math.max(1, source.length());
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(config.targetVideoPath)) {
            byte[] chunk = new byte[64 * 1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                if (config.cancelled) {
                    throw new IOException("transcode cancelled");
                }
                out.write(chunk, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress((double) done / total);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
            return false;
        }
        if (listener != null) {
            listener.onFinish();
        }
        return true;
    }

    private static int countAudioTracks(String path) {
        MediaExtractor extractor = new MediaExtractor();
        int count = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    count++;
                }
            }
        } catch (Exception e) {
            // the source's tracks cannot be read: none counted
        } finally {
            extractor.release();
        }
        return count;
    }
}
