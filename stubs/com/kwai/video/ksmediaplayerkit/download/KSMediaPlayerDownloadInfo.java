// Stand-in for the Kwai/StreamLake SDK's download report (outside code).
package com.kwai.video.ksmediaplayerkit.download;

public class KSMediaPlayerDownloadInfo {
    public String uri;
    public long downloadBytes;
    public long totalBytes;
    public long costMs;
    public int errorCode;
}
