// Stand-in for the MRN container's MSI bridge module (host, not rebuilt): the React Native module through which an
// MRN page reaches MSI; it hands out the process's MSI API portal.
package com.meituan.android.mrn.module.msi;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.msi.MsiApiPortal;

public class MSIBridgeModule extends ReactContextBaseJavaModule {
    public MSIBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSI";
    }

    public MsiApiPortal getApiPortal() {
        return MsiApiPortal.getInstance(getReactApplicationContext());
    }
}
