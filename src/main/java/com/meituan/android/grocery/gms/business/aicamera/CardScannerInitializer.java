/*
 * Registers a new CardScanCallback on the CardScannerManager singleton when the application
 * initializes, and always reports success.
 */
package com.meituan.android.grocery.gms.business.aicamera;

import android.app.Application;

import com.meituan.android.edfu.cardscanner.CardScannerManager;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class CardScannerInitializer implements InitializerInterface {

    @Override
    public boolean init(Application app) {
        CardScannerManager.getInstance().setCallback(new CardScanCallback());
        return true;
    }
}
