/*
 * Carries the settings for one card-recognition run, built only through the nested Builder, whose
 * setters each return the builder so calls chain before build copies the values into a new config.
 * Several setters and getters are aliases for the same field, so a value set under one name is
 * read under another: setType and getDetectMode/getDetectType use businessId, setMode and
 * getPageModel use retryCount, setCapability and getDetectCapability use intervalTime, setDebug,
 * isDebugMode and isTestEnv use showHelp, and setBusinessType and getModelPath use modelName.
 * clone gives a shallow copy, so the extra object is shared.
 */
package com.meituan.android.edfu.cardscanner.config;

import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

public class RecognizeConfig implements Cloneable {

    private int cardType;
    private int businessId;
    private String tag;
    private boolean showHelp;
    private long overTime;
    private int intervalTime;
    private int retryCount;
    private String remark;
    /**
     * Any object; build and clone copy only the reference, so a config and its clones share the
     * same instance.
     */
    private Object extra;
    private String modelName;
    private int sideType;
    private int flashMode;
    private String target;

    /**
     * Private, so configs come only from Builder.build; it copies the builder's values at that
     * moment, so later builder calls do not change an existing config.
     */
    private RecognizeConfig(Builder builder) {
        this.cardType = builder.cardType;
        this.businessId = builder.businessId;
        this.tag = builder.tag;
        this.showHelp = builder.showHelp;
        this.overTime = builder.overTime;
        this.intervalTime = builder.intervalTime;
        this.retryCount = builder.retryCount;
        this.modelName = builder.modelName;
        this.sideType = builder.sideType;
        this.extra = builder.extra;
        this.remark = builder.remark;
        this.flashMode = builder.flashMode;
        this.target = builder.target;
    }

    public int getCardType() {
        return cardType;
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * Returns -1 when the builder never set it, as do getOverTime and getRetryCount.
     */
    public int getIntervalTime() {
        return intervalTime;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public long getOverTime() {
        return overTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Object getExtra() {
        return extra;
    }

    public String getModelName() {
        return modelName;
    }

    public int getSideType() {
        return sideType;
    }

    public String getRemark() {
        return remark;
    }

    /** The page: 0 auto scan, 1 take a photo, 2 album (kept as retryCount). */
    public int getPageModel() {
        return retryCount;
    }

    /** The card type the pages, masks and detectors work on (kept as businessId). */
    public int getDetectMode() {
        return businessId;
    }

    /**
     * Same value as getDetectMode.
     */
    public int getDetectType() {
        return businessId;
    }

    /** The business type string handed to the mask factories (kept as modelName). */
    public String getModelPath() {
        return modelName;
    }

    /** Detection capability (kept as intervalTime). */
    public int getDetectCapability() {
        return intervalTime;
    }

    public int getFlashMode() {
        return flashMode;
    }

    /**
     * Same value as getOverTime, in whatever unit the caller gave setOverTime; -1 if unset.
     */
    public long getTimeoutMillis() {
        return overTime;
    }

    /** Debug and test-environment flag (kept as showHelp). */
    public boolean isDebugMode() {
        return showHelp;
    }

    /**
     * Same flag as isShowHelp and isDebugMode, so debug and test environment cannot be set apart.
     */
    public boolean isTestEnv() {
        return showHelp;
    }

    public String getTarget() {
        return target;
    }

    public static class Builder {
        private int cardType;
        private int businessId;
        private String tag;
        private boolean showHelp;
        /**
         * -1 marks these three as unset; the other fields default to 0, false or null.
         */
        private long overTime = -1;
        private int intervalTime = -1;
        private int retryCount = -1;
        private int priority;
        private Object extra;
        private String modelName;
        private String remark;
        private int sideType;
        private int flashMode;
        private String target;

        /**
         * Alias that stores into businessId, not cardType; setAppId below is the one that sets
         * cardType.
         */
        public Builder setType(int type) {
            return setBusinessId(type);
        }

        public Builder setAppId(int appId) {
            return setCardType(appId);
        }

        /**
         * Overload on a String: setBusinessId("7") sets tag, while setBusinessId(7) sets
         * businessId.
         */
        public Builder setBusinessId(String businessId) {
            return setTag(businessId);
        }

        public Builder setMode(int mode) {
            return setRetryCount(mode);
        }

        public Builder setCapability(int capability) {
            return setIntervalTime(capability);
        }

        public Builder setDebug(boolean debug) {
            return setShowHelp(debug);
        }

        public Builder setReserved(String reserved) {
            return setRemark(reserved);
        }

        public Builder setBusinessType(String businessType) {
            return setModelName(businessType);
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setCardType(int cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder setBusinessId(int businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setShowHelp(boolean showHelp) {
            this.showHelp = showHelp;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Takes an int, widened to the long field, so a timeout above Integer.MAX_VALUE cannot be
         * given here.
         */
        public Builder setOverTime(int overTime) {
            this.overTime = overTime;
            return this;
        }

        public Builder setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setSideType(int sideType) {
            this.sideType = sideType;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate config built from the current
         * builder values.
         */
        public RecognizeConfig build() {
            return new RecognizeConfig(this);
        }
    }

    @Override
    public Object clone() {
        // Object.clone copies every field as is; on CloneNotSupportedException the warning is
        // logged and null is returned, so callers must cast the result and may check it for null.
        RecognizeConfig config = null;
        try {
            config = (RecognizeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils2.logWarning("RecognizeConfig", "clone RecognizeConfig " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return config;
    }
}
