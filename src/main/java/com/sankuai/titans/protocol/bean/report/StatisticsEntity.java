/*
 * Holds one statistics event, with a name, a value map, a time and a detail, in final fields set
 * from a Builder that requires a name. toBuilder copies the fields into a new Builder so a variant
 * can be built. The value map is passed by reference between entity and builders, never copied, so
 * a change to it shows in both.
 */
package com.sankuai.titans.protocol.bean.report;

import java.util.Map;

public class StatisticsEntity {

    private final String name;
    private final Map<String, Object> valueMap;
    private final Long time;
    private final String detail;

    /**
     * Package-private: entities come from Builder.build, which checks the name first.
     */
    StatisticsEntity(Builder builder) {
        name = builder.name;
        valueMap = builder.valueMap;
        time = builder.time;
        detail = builder.detail;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    public Long getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "StatisticsEntity{" +
                "name='" + name + '\'' +
                ", valueMap=" + valueMap +
                ", time=" + time +
                ", detail='" + detail + '\'' +
                '}';
    }

    public static final class Builder {
        private String name;
        private Map<String, Object> valueMap;
        /**
         * time defaults to 1 when never set; setTime(null) leaves it null.
         */
        private Long time = 1L;
        private String detail;

        public Builder() {
        }

        /**
         * Starts from an existing entity's fields, so only the setters called afterwards differ in
         * the new entity.
         */
        public Builder(StatisticsEntity entity) {
            this.name = entity.name;
            this.valueMap = entity.valueMap;
            this.time = entity.time;
            this.detail = entity.detail;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValueMap(Map<String, Object> valueMap) {
            this.valueMap = valueMap;
            return this;
        }

        public Builder setTime(Long time) {
            this.time = time;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public StatisticsEntity build() {
            // Only a null name is rejected; an empty string passes, and valueMap and detail may
            // stay null.
            if (name == null) {
                throw new IllegalStateException("name is empty");
            }
            return new StatisticsEntity(this);
        }
    }
}
