// Stand-in for the KNB/Titans web container (a host that is not rebuilt): shows a toast near a view.
package com.sankuai.titans.protocol.services;

import android.view.View;

public interface IToastService {
    void showToast(View view, String message);
}
