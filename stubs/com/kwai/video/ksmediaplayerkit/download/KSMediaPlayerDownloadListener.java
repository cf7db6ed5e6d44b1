// Stand-in for the Kwai/StreamLake SDK's download listener (outside code).
package com.kwai.video.ksmediaplayerkit.download;

public interface KSMediaPlayerDownloadListener {
    void onMediaPlayerDownloadFinish(KSMediaPlayerDownloadInfo downloadInfo);

    void onMediaPlayerDownloadProgress(KSMediaPlayerDownloadInfo downloadInfo);
}
