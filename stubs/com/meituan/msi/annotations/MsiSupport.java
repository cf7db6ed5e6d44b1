package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the MSI framework's marker of a request or response bean. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiSupport {
}
