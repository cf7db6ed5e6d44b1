/*
 * Type marker annotation, kept in class files but not visible to runtime reflection.
 */
package com.meituan.android.mrn.containerplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PluginConfig {
}
