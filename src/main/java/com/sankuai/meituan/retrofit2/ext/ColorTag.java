/*
 * Runtime-retained marker for methods or parameters carrying a string value, empty by default, so
 * reflection can read it.
 */
package com.sankuai.meituan.retrofit2.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)

public @interface ColorTag {
    String value() default "";
}
