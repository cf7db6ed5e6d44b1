// Stand-in for the KNB/Titans web container (a host that is not rebuilt): marks a plugin class with its name, the events it takes and its version.
package com.sankuai.titans.protocol.lifecycle.annotation;

import com.sankuai.titans.protocol.lifecycle.LifeCycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TitansPlugin {
    String name();

    LifeCycle.Event[] events() default {};

    String version() default "";
}
