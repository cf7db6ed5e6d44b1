// Stand-in for the MTRisk risk-control SDK (a risk-verification service, not rebuilt): it reports
// that no risk SDK is provided for any network kind, so the app adds no risk interceptor.
package com.meituan.android.risk.mtretrofit;

import android.content.Context;

public final class MTRisk {
    private MTRisk() {
    }

    public enum NETWORK {
        MT
    }

    public static boolean a(Context context, NETWORK network) {
        return false;
    }
}
