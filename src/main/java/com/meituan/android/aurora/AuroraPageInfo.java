/*
 * Page description built with a fluent Builder from paths, keywords, excludes, aliases and an int
 * type. The built object keeps a reference to its Builder instead of copying the fields. Setter
 * calls made on that Builder after build therefore change every AuroraPageInfo it produced. Unset
 * lists come back as null, and an unset type comes back as 0, which equals TYPE_DEFAULT.
 */
package com.meituan.android.aurora;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AuroraPageInfo {
    /**
     * Shared, not copied: every getter reads straight through to this Builder.
     */
    private Builder builder;

    private AuroraPageInfo(Builder builder) {
        this.builder = builder;
    }

    public List<String> getPaths() {
        return this.builder.paths;
    }

    public List<String> getKeywords() {
        return this.builder.keywords;
    }

    public List<String> getExcludes() {
        return this.builder.excludes;
    }

    public List<String> getAliases() {
        return this.builder.aliases;
    }

    public int getType() {
        return builder.type;
    }

    public static class Builder {
        private List<String> paths;
        private List<String> keywords;
        private List<String> excludes;
        private List<String> aliases;
        private int type;

        public Builder setPaths(List<String> paths) {
            this.paths = paths;
            return this;
        }

        public Builder setKeywords(List<String> keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder setExcludes(List<String> excludes) {
            this.excludes = excludes;
            return this;
        }

        public Builder setAliases(List<String> aliases) {
            this.aliases = aliases;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Several build calls on one Builder yield objects that all read the same fields.
         */
        public AuroraPageInfo build() {
            return new AuroraPageInfo(this);
        }
    }

    /**
     * Source-retained holder of the int values for setType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuroraPageInfoType {
        int TYPE_DEFAULT = 0;
        int TYPE_CUSTOM = 1;
    }
}
