/*
 * Runtime-retained method annotation marking a PATCH request; its value is a path string that is
 * empty by default.
 */
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Make a PATCH request. */
@Documented //此注释表示会被javadoc工具提取成文档
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)//会被JVM保留，并且在运行期间被JVM或者某其他实现引用
public @interface PATCH {
  String value() default "";
}
