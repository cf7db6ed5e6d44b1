package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the MSI framework's API annotation: marks a method as the MSI API {@link #name()}.
 * The stand-in registry ({@code com.meituan.msi.MsiApiPortal}) reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsiApiMethod {
    String name();

    Class<?> request() default Object.class;

    Class<?> response() default Object.class;

    String scope() default "default";

    String version() default "";

    boolean isExtendable() default false;

    boolean isCallback() default false;

    boolean isForeground() default false;

    boolean onUiThread() default false;

    boolean onSerializedThread() default false;
}
