/*
 * Setters only store props in fields, and nothing is shown until refresh() runs. refresh picks the
 * source URI and builds the placeholder. It then either resolves a scheme-less name as a drawable
 * resource at once or hands a URL to Picasso with the stored cache policies. Load events reach JS
 * through UIManagerModule's event dispatcher, tagged with the view id and sourceUri.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.DiskCacheStrategy;

/**
 * The image view behind RETImageView. Props only record state; refresh() then shows the source:
 * a drawable resource by name, or a URL loaded with Picasso, with a placeholder meanwhile (the
 * named one, else the provider's one shaped by the corner radii) and an error image on failure.
 * Load events go to JS as onLoadStart, onLoad, onError and onLoadEnd.
 */
public class CustomImageView extends ImageView {

    /**
     * Makes the default placeholder and tells it apart from loaded images.
     */
    public interface PlaceholderProvider {
        /**
         * Used when every corner radius is zero or less.
         */
        Drawable createPlaceholder();

        /**
         * Radii come clockwise from top-left, in the same order as cornerRadii.
         */
        Drawable createPlaceholder(float topLeft, float topRight, float bottomRight, float bottomLeft);

        boolean isPlaceholder(Drawable drawable);
    }

    private final PlaceholderProvider placeholderProvider;
    private String sourceUri;
    private String ninePatchUri;
    private ReadableMap capInsets;
    private String loadingIndicator;
    private String placeHolder;
    private boolean defaultPlaceHolderEnabled = true;
    private String errorUri;
    /**
     * On by default: refresh sets NO_CACHE and NO_STORE on every Picasso request unless a prop
     * turns this off.
     */
    private boolean skipMemoryCache = true;
    /**
     * Only NONE changes the request (NetworkPolicy.NO_STORE); any other strategy leaves Picasso's
     * default disk behaviour.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    private int borderColor;
    private float borderWidth;
    private boolean roundAsCircle;
    /**
     * Clockwise from top-left: [0] top-left, [1] top-right, [2] bottom-right, [3] bottom-left, as
     * setCornerRadii fills it.
     */
    private final float[] cornerRadii = new float[4];
    private int fadeDuration;
    private float blurRadius;
    private boolean hideOutOfScreen;

    public CustomImageView(Context context, PlaceholderProvider placeholderProvider) {
        super(context);
        this.placeholderProvider = placeholderProvider;
    }

    /**
     * Only the first entry counts, e.g. [{uri:"a"},{uri:"b"}] gives "a"; an empty array, a null
     * first map or a map without "uri" gives null.
     */
    private static String firstUri(ReadableArray sources) {
        if (sources == null || sources.size() == 0) {
            return null;
        }
        ReadableMap source = sources.getMap(0);
        return source != null && source.hasKey("uri") ? source.getString("uri") : null;
    }

    public void setSource(ReadableArray sources) {
        sourceUri = firstUri(sources);
    }

    public void setNinePatchSource(ReadableArray sources) {
        ninePatchUri = firstUri(sources);
    }

    public void setCapInsets(ReadableMap capInsets) {
        this.capInsets = capInsets;
    }

    public void setSourceScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setLoadingIndicatorSource(String name) {
        loadingIndicator = name;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setDefaultPlaceHolderEnabled(boolean enabled) {
        defaultPlaceHolderEnabled = enabled;
    }

    public void setError(String uri) {
        errorUri = uri;
    }

    public void setSkipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[2] = bottomRight;
        cornerRadii[3] = bottomLeft;
    }

    public void setFadeDuration(int duration) {
        fadeDuration = duration;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setHideOutOfScreen(boolean hide) {
        hideOutOfScreen = hide;
    }

    /**
     * A null or empty name gives null without asking the helper; refresh treats a null result as
     * not found.
     */
    private Drawable resource(String name) {
        return TextUtils.isEmpty(name) ? null
                : ResourceDrawableIdHelper.getInstance().getResourceDrawable(getContext(), name);
    }

    /**
     * The named placeholder, else the provider's default one when enabled, else none.
     */
    private Drawable placeholder() {
        // An explicit placeHolder name wins even when default placeholders are disabled.
        Drawable named = resource(placeHolder);
        if (named != null) {
            return named;
        }
        if (!defaultPlaceHolderEnabled || placeholderProvider == null) {
            return null;
        }
        // Any positive radius picks the shaped placeholder, e.g. radii {8,0,0,0} calls
        // createPlaceholder(8,0,0,0); all zero or negative uses the plain one.
        if (cornerRadii[0] > 0 || cornerRadii[1] > 0 || cornerRadii[2] > 0 || cornerRadii[3] > 0) {
            return placeholderProvider.createPlaceholder(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);
        }
        return placeholderProvider.createPlaceholder();
    }

    /**
     * Events are dropped without notice outside a ReactContext or without a UIManagerModule; each
     * carries sourceUri, even when the nine-patch URI was the one loaded.
     */
    private void dispatch(int eventType) {
        if (getContext() instanceof ReactContext) {
            UIManagerModule uiManager = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class);
            if (uiManager != null) {
                uiManager.getEventDispatcher().dispatchEvent(new ImageLoadEvent(getId(), eventType, sourceUri));
            }
        }
    }

    public void refresh() {
        // sourceUri wins; ninePatchUri is used only when the source is null or empty.
        String uri = TextUtils.isEmpty(sourceUri) ? ninePatchUri : sourceUri;
        // Built before the empty check so that a view with no source still shows the placeholder,
        // or is cleared when there is none.
        Drawable placeholder = placeholder();
        // With no source at all, no load events are sent.
        if (TextUtils.isEmpty(uri)) {
            setImageDrawable(placeholder);
            return;
        }
        dispatch(ImageLoadEvent.ON_LOAD_START);
        Uri parsed = Uri.parse(uri);
        if (TextUtils.isEmpty(parsed.getScheme())) {
            Drawable drawable = resource(uri);
            if (drawable != null) {
                setImageDrawable(drawable);
                dispatch(ImageLoadEvent.ON_LOAD);
            } else {
                // A set errorUri is used even if it resolves to nothing, which clears the image;
                // only a null errorUri falls back to the placeholder.
                setImageDrawable(errorUri != null ? resource(errorUri) : placeholder);
                dispatch(ImageLoadEvent.ON_ERROR);
            }
            dispatch(ImageLoadEvent.ON_LOAD_END);
            return;
        }
        RequestCreator request = Picasso.with(getContext()).load(parsed);
        if (placeholder != null) {
            request.placeholder(placeholder);
        } else {
            // Opts out of any placeholder drawable while the load runs.
            request.noPlaceholder();
        }
        // Unlike the resource path, an errorUri that resolves to nothing adds no error drawable
        // here.
        Drawable error = resource(errorUri);
        if (error != null) {
            request.error(error);
        }
        if (skipMemoryCache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (diskCacheStrategy == DiskCacheStrategy.NONE) {
            request.networkPolicy(NetworkPolicy.NO_STORE);
        }
        // Each callback sends its outcome and then ON_LOAD_END, so JS sees start, outcome and end
        // for each network refresh.
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
                dispatch(ImageLoadEvent.ON_LOAD);
                dispatch(ImageLoadEvent.ON_LOAD_END);
            }

            @Override
            public void onError() {
                dispatch(ImageLoadEvent.ON_ERROR);
                dispatch(ImageLoadEvent.ON_LOAD_END);
            }
        });
    }
}
