package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the MSI framework's annotation naming the permissions an API needs. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiApiPermission {
    String[] apiPermissions();
}
