/*
 * Field annotation giving a plugin parameter's default, optional values and input type; class
 * retention keeps it from runtime reflection.
 */
package com.meituan.android.mrn.containerplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface PluginParam {

    String defaultValue() default "";

    String optionals() default "";

    TypeEnum type() default TypeEnum.input;
}
