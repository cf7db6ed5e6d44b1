/*
 * A Gson-mapped performance report for page loading, with sections for H5 environment setup, URL
 * preprocessing and a common tag. When Gson is set to require @Expose, only annotated fields are
 * written. Reports are built through the nested Recorder. The Recorder owns one report and creates
 * each nested section the first time a setter touches it, so untouched sections stay null, and
 * Gson's default settings leave them out of the JSON. Setters return the recorder for chaining,
 * and build returns the same live instance.
 */
package com.sankuai.titans.protocol.bean.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceReport {
    @Expose
    @SerializedName("h5Env")
    public H5EnvInfo h5Env;

    @Expose
    @SerializedName("urlPreprocess")
    public UrlPreprocessInfo urlPreprocess;

    @Expose
    @SerializedName("commonTag")
    public CommonTag commonTag;

    /**
     * Private, so reports are only created inside this class, through Recorder.
     */
    private PerformanceReport() {
    }

    // H5EnvInfo
    public static class H5EnvInfo {
        @Expose
        @SerializedName("timing")
        public H5EnvTiming timing;

        @Expose
        @SerializedName("timestamp")
        public H5EnvInitTiming timestamp;

        @Expose
        @SerializedName("tag")
        public WebViewInitTag tag;
    }

    // h5env下的耗时记录
    public static class H5EnvTiming {
        @Expose
        @SerializedName("h5EnvPrepare")
        public long h5EnvPrepare;

        // 下面只是为了只记录startTime接口用，并不反序列化
        public long startTime;

        @Expose
        @SerializedName("pagePreprocess")
        public long pagePreprocess;

        @Expose
        @SerializedName("nativeLayout")
        public long nativeLayout;

        @Expose
        @SerializedName("webviewPrepare")
        public long webviewPrepare;
    }

    // h5env时间戳信息
    public static class H5EnvInitTiming {
        @Expose
        @SerializedName("h5EnvInit")
        public long h5EnvInit;

    }

    public static class WebViewInitTag {
        @Expose
        @SerializedName("isWebViewInitialed")
        public boolean isWebViewInitialed;
    }

    // urlPreprocess
    public static class UrlPreprocessInfo {
        @Expose
        @SerializedName("timing")
        public UrlPreprocessTiming timing;

        @Expose
        @SerializedName("tag")
        public InterJumpTag tag;
    }

    // urlPreprocess下的耗时记录
    public static class UrlPreprocessTiming {
        @Expose
        @SerializedName("urlPreprocess")
        public long urlPreprocess;
    }

    public static class InterJumpTag {
        @Expose
        @SerializedName("isInterJump")
        public boolean isInterJump;
    }

	public static class CommonTag {
		@Expose
		@SerializedName("titansCoreVersion")
		public String titansCoreVersion;
	}

    public static class Recorder {

        /**
         * The one report this recorder fills; setters write into it directly.
         */
        PerformanceReport report;

        public Recorder() {
            this.report = new PerformanceReport();
        }

        public Recorder setH5EnvPrepare(long h5EnvPrepare) {
            ensureH5EnvTiming().h5EnvPrepare = h5EnvPrepare;
            return this;
        }

        /**
         * Records a wall-clock start in startTime; endPagePreprocess turns it into the
         * pagePreprocess duration.
         */
        public Recorder markPagePreprocessStart() {
            ensureH5EnvTiming().startTime = System.currentTimeMillis();
            return this;
        }

        public Recorder endPagePreprocess() {
            // Computes only after a start was marked, so ending without a start leaves
            // pagePreprocess at 0. For example, a start at 1000 ms and an end at 1250 ms give 250.
            // startTime is never reset, so a second end call overwrites the value with the longer
            // span.
            if (ensureH5EnvTiming().startTime != 0) {
                ensureH5EnvTiming().pagePreprocess = System.currentTimeMillis() - ensureH5EnvTiming().startTime;
            }
            return this;
        }

        public Recorder setNativeLayout(long nativeLayout) {
            ensureH5EnvTiming().nativeLayout = nativeLayout;
            return this;
        }

        public Recorder setWebviewPrepare(long webviewPrepare) {
            ensureH5EnvTiming().webviewPrepare = webviewPrepare;
            return this;
        }

        public Recorder setH5EnvInit(long h5EnvInit) {
            ensureTimestamp().h5EnvInit = h5EnvInit;
            return this;
        }

        /**
         * Reading goes through ensureTimestamp, so even this getter adds h5Env to the report, with
         * h5EnvInit at 0 if it was never set.
         */
        public long getH5EnvInit() {
            return ensureTimestamp().h5EnvInit;
        }

        public Recorder setWebViewInitialed(boolean isWebViewInitialed) {
            ensureWebViewInitTag().isWebViewInitialed = isWebViewInitialed;
            return this;
        }

        public Recorder setUrlPreprocess(long urlPreprocess) {
            ensureUrlPreprocessTiming().urlPreprocess = urlPreprocess;
            return this;
        }

        public Recorder setInterJump(boolean isInterJump) {
            ensureInterJumpTag().isInterJump = isInterJump;
            return this;
        }

        public Recorder setTitansCoreVersion(String titansCoreVersion) {
            // Creates commonTag on first use, as the ensure helpers do for the other sections.
            if (report.commonTag == null) {
                report.commonTag = new CommonTag();
            }
            report.commonTag.titansCoreVersion = titansCoreVersion;
            return this;
        }

        /**
         * Drops the whole h5Env section, including timing, timestamp and tag. A later setter
         * starts it again from empty objects, so an earlier startTime is lost and
         * endPagePreprocess then does nothing.
         */
        public Recorder clearH5Env() {
            report.h5Env = null;
            return this;
        }

        /**
         * Returns the recorder's own report, so setter calls made after build still change the
         * built report.
         */
        public PerformanceReport build() {
            return report;
        }

        /**
         * The ensure helpers synchronize on the recorder, so concurrent first calls create a
         * section only once instead of one replacing the other.
         */
        private synchronized H5EnvInitTiming ensureTimestamp() {
            if (report.h5Env == null) {
                report.h5Env = new H5EnvInfo();
            }
            if (report.h5Env.timestamp == null) {
                report.h5Env.timestamp = new H5EnvInitTiming();
            }
            return report.h5Env.timestamp;
        }

        private synchronized UrlPreprocessTiming ensureUrlPreprocessTiming() {
            if (report.urlPreprocess == null) {
                report.urlPreprocess = new UrlPreprocessInfo();
            }
            if (report.urlPreprocess.timing == null) {
                report.urlPreprocess.timing = new UrlPreprocessTiming();
            }
            return report.urlPreprocess.timing;
        }

        private synchronized WebViewInitTag ensureWebViewInitTag() {
            // Shares the h5Env parent with ensureTimestamp and ensureH5EnvTiming; whichever runs
            // first creates it.
            if (report.h5Env == null) {
                report.h5Env = new H5EnvInfo();
            }
            if (report.h5Env.tag == null) {
                report.h5Env.tag = new WebViewInitTag();
            }
            return report.h5Env.tag;
        }

        private synchronized InterJumpTag ensureInterJumpTag() {
            // Shares the urlPreprocess parent with ensureUrlPreprocessTiming; whichever runs first
            // creates it.
            if (report.urlPreprocess == null) {
                report.urlPreprocess = new UrlPreprocessInfo();
            }
            if (report.urlPreprocess.tag == null) {
                report.urlPreprocess.tag = new InterJumpTag();
            }
            return report.urlPreprocess.tag;
        }

        private synchronized H5EnvTiming ensureH5EnvTiming() {
            if (report.h5Env == null) {
                report.h5Env = new H5EnvInfo();
            }
            if (report.h5Env.timing == null) {
                report.h5Env.timing = new H5EnvTiming();
            }
            return report.h5Env.timing;
        }
    }
}
