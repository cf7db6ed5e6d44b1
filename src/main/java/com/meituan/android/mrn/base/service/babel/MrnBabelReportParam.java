/*
 * Parameter object for a report, assembled through the nested Builder. Callers set hornKey,
 * context, tag, channel, options and a typed extra, then build() passes the builder to the
 * constructor, which copies each value. Only options is filled in by build(); every other field
 * keeps whatever was set, including null.
 */
package com.meituan.android.mrn.base.service.babel;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class MrnBabelReportParam<E extends MrnBabelReportParamExtra> {

    @Nullable
    String hornKey;

    @Nullable
    ReactApplicationContext context;

    @NonNull
    String tag;

    @Nullable
    String channel;

    /**
     * Never null after build(): a missing map becomes an empty HashMap.
     */
    @NonNull
    Map<String, Object> options;

    @Nullable
    E extra;

    /**
     * Package-private, so outside callers go through Builder.build(). References are copied, not
     * the objects, so the options map and extra are shared with the builder.
     */
    MrnBabelReportParam(Builder<E> params) {
        hornKey = params.hornKey;
        context = params.context;
        tag = params.tag;
        channel = params.channel;
        options = params.options;
        extra = params.extra;
    }

    public ReactApplicationContext getContext() {
        return context;
    }

    public String getHornKey() {
        return hornKey;
    }

    public String getTag() {
        return tag;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public E getExtra() {
        return extra;
    }

    @Keep
    public static class Builder<E extends MrnBabelReportParamExtra> {
        private String hornKey;
        private ReactApplicationContext context;
        private String tag;
        private String channel;
        private Map<String, Object> options;
        private E extra;

        public Builder<E> hornKey(@Nullable String hornKey) {
            this.hornKey = hornKey;
            return this;
        }

        public Builder<E> context(@Nullable ReactApplicationContext context) {
            this.context = context;
            return this;
        }

        public Builder<E> tag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<E> channel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }

        public Builder<E> options(@NonNull Map<String, Object> options) {
            this.options = options;
            return this;
        }

        public Builder<E> extra(@Nullable E extra) {
            this.extra = extra;
            return this;
        }

        /**
         * The new HashMap is stored in the builder itself, so later build() calls on the same
         * builder share that one map.
         */
        public MrnBabelReportParam<E> build() {
            if (options == null) {
                options = new HashMap<>();
            }
            return new MrnBabelReportParam<>(this);
        }
    }
}
