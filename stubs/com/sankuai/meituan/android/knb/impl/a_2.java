// Stand-in for the KNB container's default service hooks (a host that is not rebuilt); the app hands it over as is.
package com.sankuai.meituan.android.knb.impl;

public class a_2 {
}
