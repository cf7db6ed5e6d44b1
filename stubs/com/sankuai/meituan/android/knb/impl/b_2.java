// Stand-in for the KNB container's default URL whitelist (a host that is not rebuilt): web schemes only, no host list.
package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.w;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class b_2 implements w.d_2 {
    @Override
    public Set<String> a() {
        return new HashSet<>();
    }

    @Override
    public Set<String> b() {
        return new HashSet<>();
    }

    @Override
    public Set<String> c() {
        return new HashSet<>(Arrays.asList("http", "https"));
    }
}
