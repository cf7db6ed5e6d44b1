/*
 * Registers BarCodeView with React Native under the name RETBarCodeView. Each instance is built by
 * createViewInstance, and the JS "code" prop is passed straight to BarCodeView.setCode, which
 * rebuilds the barcode bitmap.
 */
package com.meituan.grocery.logistics.mrn.modules.code.barcode;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RETBarCodeViewManager extends ViewGroupManager<BarCodeView> {

    @Override
    protected BarCodeView createViewInstance(ThemedReactContext reactContext) {
        return new BarCodeView(reactContext);
    }

    @Override
    public String getName() {
        // This string is the component name that JS code has to use.
        return "RETBarCodeView";
    }

    @ReactProp(name = "code")
    public void setCode(BarCodeView barCodeView, String code){
        barCodeView.setCode(code);
    }
}
