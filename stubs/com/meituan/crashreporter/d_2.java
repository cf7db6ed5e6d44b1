// Stand-in for the crash reporter SDK: the report configuration an app subclasses. Every field
// defaults to empty; the reporter copies them into each report.
package com.meituan.crashreporter;

import com.meituan.crashreporter.crash.c_2;

public class d_2 {
    /** uuid */
    public String a() { return null; }
    /** token */
    public String b() { return null; }
    /** app name */
    public String A() { return null; }
    /** process name */
    public String l() { return null; }
    /** apk info */
    public String w() { return null; }
    /** user id */
    public String x() { return null; }
    /** extra JSON */
    public String m() { return null; }
    /** report strategy; null reports every crash */
    public c_2 p() { return null; }
    /** whether the Logan log goes with the report */
    public boolean u() { return false; }
    /** build number */
    public String z() { return null; }
    /** delay before uploading, -1 for none */
    public long B() { return -1; }
    /** whether Java crashes are caught */
    public boolean t() { return true; }
}
