/*
 * Registers QRCodeView with React Native under the name RETQRCodeView. Each instance is built by
 * createViewInstance, and the JS "code" prop is passed to QRCodeView.setCode, which regenerates
 * the square bitmap.
 */
package com.meituan.grocery.logistics.mrn.modules.code.qrcode;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RETQRCodeViewManager extends ViewGroupManager<QRCodeView>{

    @Override
    protected QRCodeView createViewInstance(ThemedReactContext reactContext) {
        return new QRCodeView(reactContext);
    }

    @Override
    public String getName() {
        // This string is the component name that JS code has to use.
        return "RETQRCodeView";
    }

    @ReactProp(name = "code")
    public void setCode(QRCodeView qrCodeView, String code){
        qrCodeView.setCode(code);
    }
}
