/*
 * Marks a type, member, constructor, field or parameter with the privacy permission tokens it
 * needs, either as one token in value or as lists in allOf and anyOf. CLASS retention keeps it in
 * class files but not for reflection at run time.
 */
package com.meituan.android.privacy.interfaces;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The privacy permission token(s) (e.g. "Locate.once", "BlueTooth") a proxied call needs.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.PARAMETER})
public @interface RequiresPermission {
    String value() default "";

    String[] allOf() default {};

    String[] anyOf() default {};
}
