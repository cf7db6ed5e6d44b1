package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the MSI framework's field check of a request bean (allowed values, range, required). */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiParamChecker {
    String[] in() default {};

    boolean required() default false;

    double min() default Double.NEGATIVE_INFINITY;

    double max() default Double.POSITIVE_INFINITY;
}
