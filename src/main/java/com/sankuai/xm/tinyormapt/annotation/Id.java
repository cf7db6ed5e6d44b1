/*
 * Field annotation with two boolean flags, autoincrement and multikey, each false unless set;
 * CLASS retention hides it from runtime reflection.
 */
package com.sankuai.xm.tinyormapt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface Id {
    boolean autoincrement() default false;

    boolean multikey() default false;
}
