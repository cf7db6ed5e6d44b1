package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation to specify an HTTP method.
 */
@Documented //此注释表示会被javadoc工具提取成文档
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)//会被JVM保留，并且在运行期间被JVM或者某其他实现引用
public @interface HTTP {
  /** Set to true when there is request body. */
  boolean hasBody() default false;

  /** HTTP method name. */
  String method();

  /** Relative URL path for this method. Default {@code ""} */
  String path() default "";
}
