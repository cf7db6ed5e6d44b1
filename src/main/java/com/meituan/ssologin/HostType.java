package com.meituan.ssologin;

/**
 * The SSO server environment a host app signs in against. PPE is the builder's default.
 */
public enum HostType {
    PROD, PPE, TEST
}
