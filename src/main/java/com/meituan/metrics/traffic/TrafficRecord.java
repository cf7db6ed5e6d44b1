package com.meituan.metrics.traffic;

/**
 * The traffic of one request: its URL, bytes received and sent, and where it came from.
 */
public class TrafficRecord {
    public final String url;
    public long total;
    public long rxBytes;
    public long txBytes;
    public Detail detail;
    private String mtWebviewReferer;

    public TrafficRecord(String url) {
        this.url = url;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getMTWebviewReferer() {
        return mtWebviewReferer;
    }

    public void setMTWebviewReferer(String referer) {
        this.mtWebviewReferer = referer;
    }

    /**
     * Which stack or container the request went through.
     */
    public static class Detail {
        public String source;
    }
}
