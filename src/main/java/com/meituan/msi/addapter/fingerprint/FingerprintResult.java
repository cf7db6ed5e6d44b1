/*
 * Holds the fingerprint string that getRiskControlFingerprint returns to its caller.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FingerprintResult {
    public String fingerprint;
}
