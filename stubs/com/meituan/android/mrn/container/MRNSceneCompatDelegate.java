// Stand-in for the MRN container's scene delegate of a page (host, not rebuilt): it holds the page's scene config
// (from the page URL, or the fragment's URL argument), the original URI it was opened with, the key event being handed to listeners, and applies the
// page gray binding (the page is drawn in grey scale).
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.router.SceneConfig;

public class MRNSceneCompatDelegate {
    private static final String KEY_ORIGINAL_URI = "mrn_original_uri";

    private final Activity activity;
    private final Object container;
    private final MRNContainerType containerType;
    private final KeyEventData keyEventData = new KeyEventData();
    private SceneConfig sceneConfig;
    private boolean started;
    private boolean bound;

    /** The URI the page was first asked for (before any rewrite), if the starter gave one. */
    public String originalUri;
    /** For a fragment page: the fragment it stands in for, if the starter named one. */
    public String originalFragment;

    public MRNSceneCompatDelegate(Activity activity, Object container, MRNContainerType containerType) {
        this.activity = activity;
        this.container = container;
        this.containerType = containerType;
    }

    public SceneConfig getSceneConfig() {
        if (sceneConfig == null) {
            Uri uri = container instanceof MRNBaseFragment ? ((MRNBaseFragment) container).t()
                    : activity == null || activity.getIntent() == null ? null : activity.getIntent().getData();
            sceneConfig = new SceneConfig(uri);
        }
        return sceneConfig;
    }

    /** The container was handed a new intent: its URL and original URI now describe the page. */
    public void handleNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            sceneConfig = new SceneConfig(intent.getData());
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("originalUri")) {
            originalUri = intent.getExtras().getString("originalUri");
        }
    }

    public MRNContainerType getContainerType() {
        return containerType;
    }

    public void onHostStart() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public KeyEventData getKeyEventData() {
        return keyEventData;
    }

    public void saveState(Bundle outState) {
        outState.putString(KEY_ORIGINAL_URI, originalUri);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ORIGINAL_URI)) {
            originalUri = savedInstanceState.getString(KEY_ORIGINAL_URI);
        }
    }

    /** Page gray: the page's window is drawn through a zero-saturation colour filter. */
    public void onBind(Activity page) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        page.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        bound = true;
    }

    public boolean isBound() {
        return bound;
    }
}
