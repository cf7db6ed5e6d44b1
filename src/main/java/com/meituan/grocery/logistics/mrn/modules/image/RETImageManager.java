/*
 * Exposes CustomImageView to React Native as RETImageView. Each @ReactProp setter reads a JS prop,
 * converts or filters it, and passes it to the matching view setter. Conversions include
 * resize-mode strings to scale types, cache-strategy names to Picasso DiskCacheStrategy values, dp
 * radii to pixels, and "uri" maps to strings or drawables. Setters only store configuration on the
 * view. After React has applied a batch of props, onAfterUpdateTransaction calls view.refresh once
 * on the UI thread. The refresh applies all the changes together. The placeholder provider given
 * to the constructor is passed to every view this manager creates. The load lifecycle event names
 * are mapped to the JS callbacks onLoadStart, onLoad, onError and onLoadEnd.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.squareup.picasso.DiskCacheStrategy;

import java.util.Map;

import javax.annotation.Nullable;

public class RETImageManager extends SimpleViewManager<CustomImageView> {

    protected static final String RETImageView = "RETImageView";

    /**
     * Shared by every CustomImageView this manager creates.
     */
    private CustomImageView.PlaceholderProvider mDefaultPlaceHolder;

    public RETImageManager(CustomImageView.PlaceholderProvider placeholder){
        mDefaultPlaceHolder = placeholder;
    }

    @Override
    public String getName() {
        return RETImageView;
    }

    @Override
    public CustomImageView createViewInstance(ThemedReactContext context) {
        return new CustomImageView(context, mDefaultPlaceHolder);
    }

    @ReactProp(name = "src")
    public void setSource(CustomImageView view, @Nullable ReadableArray sources) {
        view.setSource(sources);
    }

    @ReactProp(name = "ninePatchSrc")
    public void setNinePatchSource(CustomImageView view, @Nullable ReadableArray sources) {
        view.setNinePatchSource(sources);
    }

    @ReactProp(name = "capInsets")
    public void setCapInsets(CustomImageView view, @Nullable ReadableMap capInsets){
        view.setCapInsets(capInsets);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(CustomImageView view, @Nullable String resizeMode) {
        // The resize-mode string, such as "cover" or "contain", is turned into an Android
        // ScaleType by React Native's ImageResizeMode.
        view.setSourceScaleType(ImageResizeMode.toScaleType(resizeMode));
    }

    @ReactProp(name = "loadingIndicatorSrc")
    public void setLoadingIndicatorSource(CustomImageView view, @Nullable String name) {
        // An empty name leaves any earlier loading indicator in place instead of clearing it.
        if (!TextUtils.isEmpty(name)){
            view.setLoadingIndicatorSource(name);
        }
    }

    @ReactProp(name = "defaultSrc")
    public void setPlaceHolder(CustomImageView view, String placeHolder) {
        // Empty values are ignored, so clearing defaultSrc from JS does not remove an existing
        // placeholder.
        if (!TextUtils.isEmpty(placeHolder)) {
            view.setPlaceHolder(placeHolder);
        }
    }

    /**
     * Defaults to true: when the prop is absent or removed, the default placeholder is enabled.
     */
    @ReactProp(name = "defaultPlaceHolderEnable", defaultBoolean = true)
    public void setDefaultPlaceHolderEnable(CustomImageView view, boolean enable){
        view.setDefaultPlaceHolderEnabled(enable);
    }

    @ReactProp(name = "tintColor", customType = "Color")
    public void setTintColor(CustomImageView view, Integer tintColor) {
        // A null colour, for example after the prop is removed, clears the filter. Otherwise
        // SRC_IN keeps the image's alpha and replaces its colour with the tint.
        if (tintColor == null) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @ReactProp(name = "error")
    public void setError(CustomImageView view, ReadableMap error) {
        // Only a map with a non-empty "uri" string is used; anything else leaves the current error
        // image as it is.
        if (error != null && error.hasKey("uri")) {
            String uri = error.getString("uri");
            if (!TextUtils.isEmpty(uri)) {
                view.setError(uri);
            }
        }
    }

    /**
     * Defaults to true, so memory caching is skipped unless JS passes false.
     */
    @ReactProp(name = "skipMemoryCache", defaultBoolean = true)
    public void setSkipMemoryCache(CustomImageView view, boolean skip) {
        view.setSkipMemoryCache(skip);
    }
    @ReactProp(name = "diskCacheStrategy")
    public void setDiskCacheStrategy(CustomImageView view, String strategy) {
        // Only "all", "none", "source" and "result" are recognised; any other value, including
        // null, leaves the view's current strategy unchanged.
        if (TextUtils.equals(strategy, "all")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (TextUtils.equals(strategy, "none")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (TextUtils.equals(strategy, "source")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else if (TextUtils.equals(strategy, "result")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.RESULT);
        }
    }

    @ReactProp(name = "background")
    public void setBackground(CustomImageView view, ReadableMap background) {
        if (background != null && background.hasKey("uri")) {
            String uri = background.getString("uri");
            if(!TextUtils.isEmpty(uri)) {
                // The uri is resolved as a local drawable resource by name; if no drawable is
                // found, the background is left as it is.
                Drawable drawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(view.getContext(), uri);
                if(drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    @ReactProp(name = "borderColor", customType = "Color")
    public void setBorderColor(CustomImageView view,@Nullable Integer borderColor) {
        // Null becomes 0, which is a fully transparent colour int.
        if (borderColor == null) {
            view.setBorderColor(0);
        } else {
            view.setBorderColor(borderColor);
        }
    }

    @ReactProp(name = "borderWidth")
    public void setBorderWidth(CustomImageView view, float width) {
        view.setBorderWidth(width);
    }

    @ReactProp(name = "roundAsCircle")
    public void setRoundAsCircle(CustomImageView view, boolean roundAsCircle) {
        view.setRoundAsCircle(roundAsCircle);
    }

    @ReactProp(name = "roundedCornerRadius")
    public void setRoundedCornerRadius(CustomImageView view, ReadableMap map) {
        if (map == null) {
            return;
        }
        // A uniform "cornerRadius" takes priority over the per-corner keys. For example, 8 dp on a
        // density-2 screen becomes 16 px for all four corners.
        if (map.hasKey("cornerRadius")) {
            float cornerRadius = PixelUtil.toPixelFromDIP(map.getDouble("cornerRadius"));
            view.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            // Each missing per-corner key counts as 0, so that corner stays square.
            float topLeft = map.hasKey("cornerTopLeftRadius") ? PixelUtil.toPixelFromDIP(map.getDouble("cornerTopLeftRadius")) : 0;
            float topRight = map.hasKey("cornerTopRightRadius") ? PixelUtil.toPixelFromDIP(map.getDouble("cornerTopRightRadius")) : 0;
            float bottomRight = map.hasKey("cornerBottomRightRadius") ? PixelUtil.toPixelFromDIP(map.getDouble("cornerBottomRightRadius")) : 0;
            float bottomLeft = map.hasKey("cornerBottomLeftRadius") ? PixelUtil.toPixelFromDIP(map.getDouble("cornerBottomLeftRadius")) : 0;
            view.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    @ReactProp(name = "fadeDuration")
    public void setFadeDuration(CustomImageView view, int duration){
        view.setFadeDuration(duration);
    }

    @ReactProp(name = "blurRadius")
    public void setBlurRadius(CustomImageView view, float blurRadius){
        view.setBlurRadius(blurRadius);
    }

    @ReactProp(name = "hideOutOfScreen")
    public void setHideOutOfScreen(CustomImageView view, boolean hide){
        view.setHideOutOfScreen(hide);
    }

    @Override
    public @Nullable
    Map getExportedCustomDirectEventTypeConstants() {
        // 4: load start, 2: load, 1: error, 3: load end
        return MapBuilder.of(
                ImageLoadEvent.eventNameForType(4), MapBuilder.of("registrationName", "onLoadStart"),
                ImageLoadEvent.eventNameForType(2), MapBuilder.of("registrationName", "onLoad"),
                ImageLoadEvent.eventNameForType(1), MapBuilder.of("registrationName", "onError"),
                ImageLoadEvent.eventNameForType(3), MapBuilder.of("registrationName", "onLoadEnd"));
    }

    @Override
    protected void onAfterUpdateTransaction(final CustomImageView view) {
        // The refresh has to run on the main thread. If the transaction finishes elsewhere, it is
        // posted to the main Looper and runs later, after this method returns.
        if(UiThreadUtil.isOnUiThread()){
            view.refresh();
        }else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.refresh();
                }
            });
        }
    }
}
