/*
 * Immutable float holder created through the nested builder; the builder's value starts at 0f, so
 * build() without setValue yields 0.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

public class FloatValue {
    private float value;

    private FloatValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public static class FloatValueBuilder {
        private float value;

        public FloatValueBuilder setValue(float value) {
            this.value = value;
            return this;
        }

        public FloatValue build() {
            return new FloatValue(value);
        }
    }
}
