package com.meituan.android.mss.bucket;

/**
 * Pairs a principal with an ACL name; the one-argument constructor uses "private".
 */
public class AccessPolicy {

    public String principal;

    public String acl;

    public AccessPolicy(String p, String acl) {
        this.principal = p;
        this.acl = acl;
    }

    public AccessPolicy(String p) {
        this(p, "private");
    }
}
