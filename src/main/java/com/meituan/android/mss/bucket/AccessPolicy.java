/*
 * Pairs a principal string with an ACL string; the one-argument constructor sets the ACL to
 * "private".
 */
package com.meituan.android.mss.bucket;

public class AccessPolicy {

    public String principal;

    public String acl;

    public AccessPolicy(String principal, String acl) {
        this.principal = principal;
        this.acl = acl;
    }

    public AccessPolicy(String principal) {
        this(principal, "private");
    }
}
