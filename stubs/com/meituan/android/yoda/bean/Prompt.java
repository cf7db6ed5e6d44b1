// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the masked hint of an identity check.
package com.meituan.android.yoda.bean;

public class Prompt {
    public String name;
    public String message;
    public String mobile;
}
