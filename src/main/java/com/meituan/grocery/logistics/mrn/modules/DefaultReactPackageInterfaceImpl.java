/*
 * Supplies the app's React Native extensions as one ReactPackage. It registers five native bridge
 * modules and three view managers: QR code, bar code and image. The image manager receives a
 * placeholder provider that builds PlaceholderDrawables. These are either a default-style one or
 * one with a single radius applied only to the corners asked for, and the provider recognises
 * placeholders by their type.
 */
package com.meituan.grocery.logistics.mrn.modules;

import android.graphics.drawable.Drawable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrn.bridge.LifecycleEventModule;
import com.meituan.grocery.logistics.mrn.bridge.XMSDeviceModule;
import com.meituan.grocery.logistics.mrn.bridge.XMSSSOModule;
import com.meituan.grocery.logistics.mrn.bridge.XMSYodaModule;
import com.meituan.grocery.logistics.mrn.modules.code.barcode.RETBarCodeViewManager;
import com.meituan.grocery.logistics.mrn.modules.code.qrcode.RETQRCodeViewManager;
import com.meituan.grocery.logistics.mrn.modules.image.CustomImageView;
import com.meituan.grocery.logistics.mrn.modules.image.PlaceholderDrawable;
import com.meituan.grocery.logistics.mrn.modules.image.PlaceholderFactory;
import com.meituan.grocery.logistics.mrn.modules.image.RETImageManager;
import com.meituan.grocery.logistics.mrn.modules.messenger.RETMessenger;
import com.meituan.grocery.logistics.mrn.utils.DensityUtil;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 默认的 ReactPackageInterface 实现类
 */
public class DefaultReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        // Each call builds a new list holding exactly one anonymous package.
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // New module instances are created for each React context passed in.
                return Arrays.asList(
                        new RETMessenger(reactContext),
                        new XMSDeviceModule(reactContext),
                        new XMSYodaModule(reactContext),
                        new XMSSSOModule(reactContext),
                        new LifecycleEventModule(reactContext)
                );
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                return Arrays.asList(
                        new RETQRCodeViewManager(),
                        new RETBarCodeViewManager(),
                        new RETImageManager(new CustomImageView.PlaceholderProvider() {
                            @Override
                            public Drawable createPlaceholder() {
                                // The no-radius placeholder is marked as default style.
                                PlaceholderDrawable drawable = PlaceholderFactory.createDefault();
                                drawable.setDefaultStyle(true);
                                return drawable;
                            }

                            @Override
                            public Drawable createPlaceholder(float topLeft, float topRight, float bottomRight, float bottomLeft) {
                                // The largest of the four corner values is used as the one radius,
                                // and each corner is rounded only if its own value is positive.
                                // For example, 8, 0, 4, 0 gives radius dp2px(8) with top-left and
                                // bottom-right rounded and the other two square.
                                float max = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
                                // When every corner is zero or negative, a plain default drawable
                                // is returned without the default-style flag set above.
                                if (max <= 0) {
                                    return PlaceholderFactory.createDefault();
                                }

                                // The corner values are treated as dp and converted to pixels for
                                // the drawable.
                                PlaceholderDrawable drawable = PlaceholderFactory.createWithRadius((float) DensityUtil.dp2px(max));
                                drawable.setTopLeftRounded(topLeft > 0);
                                drawable.setTopRightRounded(topRight > 0);
                                drawable.setBottomLeftRounded(bottomLeft > 0);
                                drawable.setBottomRightRounded(bottomRight > 0);
                                return drawable;
                            }

                            @Override
                            public boolean isPlaceholder(Drawable drawable) {
                                // Matches by type, so drawables from either createPlaceholder
                                // method count as placeholders.
                                return drawable instanceof PlaceholderDrawable;
                            }
                        })
                );
            }
        });
        return reactPackages;
    }
}
