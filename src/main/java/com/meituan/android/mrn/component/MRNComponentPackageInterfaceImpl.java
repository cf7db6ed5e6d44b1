/*
 * Supplies one ReactPackage that registers two native modules and the view managers of the MRN
 * components. The view managers are five fixed ones plus one MSIViewManager for each component
 * name that MSIViewUtils lists for the context's MsiApiPortal. That list therefore decides which
 * MSI views JS can use.
 */
package com.meituan.android.mrn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.bottomSheet.RCTBottomSheetViewManager;
import com.meituan.android.mrn.component.pageview.MRNPageViewManager;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshHeaderLoadingViewManager;
import com.meituan.android.mrn.component.pullslidepage.PullSlidePageManager;
import com.meituan.android.mrn.component.realtimeblurview.RealTimeBlurViewManager;
import com.meituan.android.mrn.module.MRNKeyboardInputModule;
import com.meituan.android.mrn.module.MRNNativeToJSConfigModule;
import com.meituan.android.mrn.module.msi.msiviews.MSIViewManager;
import com.meituan.android.mrn.module.msi.msiviews.MSIViewUtils;
import com.meituan.msi.MsiApiPortal;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The MRN components' React package, handed to the MRN launcher through the app's
 * ReactPackageInterface key "mrn-component-react-packages".
 */
public class MRNComponentPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        // Returns a single package, and every call to getReactPackages builds a new one.
        return Collections.<ReactPackage>singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // Creates fresh module instances for each React context.
                return Arrays.<NativeModule>asList(new MRNNativeToJSConfigModule(reactContext),
                        new MRNKeyboardInputModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // Copied into an ArrayList because the Arrays.asList view has a fixed size and
                // would reject the adds below.
                List<ViewManager> managers = new ArrayList<ViewManager>(Arrays.<ViewManager>asList(
                        new RCTBottomSheetViewManager(), new PullSlidePageManager(),
                        new PullRefreshHeaderLoadingViewManager(), new RealTimeBlurViewManager(), new MRNPageViewManager()));
                // one manager for each native component of the MSI host
                for (String name : MSIViewUtils.getComponentNames(MsiApiPortal.getInstance(reactContext))) {
                    // Managers are appended after the five fixed ones, in the order the portal
                    // lists its names.
                    managers.add(new MSIViewManager(name, reactContext));
                }
                // The list is built anew on each call, so the MSI names are read again for every
                // React context.
                return managers;
            }
        });
    }
}
