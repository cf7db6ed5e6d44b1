package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the MSI framework's marker of a default implementation of an extendable API. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiApiDefaultImpl {
}
