// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the host's switch
// between verification types and panels.
package com.meituan.android.yoda.interfaces;

import android.os.Bundle;

public interface FragmentSwitcher {
    void switchToType(String requestCode, int position, Bundle extras);

    void openPanel(String requestCode, int panel, Bundle extras);
}
