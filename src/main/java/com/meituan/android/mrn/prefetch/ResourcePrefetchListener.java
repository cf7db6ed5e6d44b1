/*
 * Reacts only to page creation, reading the page's URI to find the bundle named
 * "rn_<module>_<platform>". It scans that bundle's folder for image prefetch files, reads each
 * with the shared prefetch Gson, and hands every image to Picasso's cache fetch. Each file is
 * handled on its own, so a file that fails to parse or is empty is reported and skipped, and the
 * rest still run. Every outcome, whether a bad file or one image's success or failure, is reported
 * together with the bundle's name and version and the file's key.
 */
package com.meituan.android.mrn.prefetch;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.prefetch.imageprefetch.ImagePrefetchData;
import com.meituan.android.mrn.prefetch.imageprefetch.ImagePrefetchMonitor;
import com.meituan.android.mrn.router.SceneConfig;
import com.meituan.android.mrn.utils.event.MRNEventListener;
import com.meituan.dio.easy.DioFile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Prefetches the images of an MRN page when the page is created: each image file of the page's bundle
 * ("mrn_image_prefetch_&lt;key&gt;.json", an array of {url, width, height}) goes into the image cache, when the
 * Horn config allows image prefetch for the bundle; each result is reported.
 */
public class ResourcePrefetchListener implements MRNEventListener {
    private static final String PREFIX = "mrn_image_prefetch_";

    @Override
    public void onEvent(String event, Object data) {
        // An event is skipped unless it is a page creation carrying an Activity whose intent has a
        // data URI, because both the bundle name and the config check come from that URI.
        if (!PAGE_CREATED.equals(event) || !(data instanceof Activity)
                || ((Activity) data).getIntent() == null || ((Activity) data).getIntent().getData() == null) {
            return;
        }
        Activity page = (Activity) data;
        Uri uri = page.getIntent().getData();
        SceneConfig sceneConfig = new SceneConfig(uri);
        final MRNBundle bundle = new MRNBundle("rn_" + sceneConfig.getModuleName() + "_" + sceneConfig.getPlatform());
        // Nothing is fetched for a URI with no module name or for a bundle the config does not
        // allow.
        if (sceneConfig.getModuleName() == null || !MRNDataPrefetchConfig.INSTANCE.isImagePrefetchAllowed(bundle.name)) {
            return;
        }
        DioFile[] files = new DioFile(bundle.getBundlePath()).listFiles();
        for (DioFile file : files == null ? new DioFile[0] : files) {
            String name = file.getName();
            if (!file.isFile() || !name.startsWith(PREFIX) || !name.endsWith(".json")) {
                continue;
            }
            // The key is the file name without its prefix and ".json"; for example
            // "mrn_image_prefetch_home.json" gives "home".
            final String key = name.substring(PREFIX.length(), name.length() - ".json".length());
            List<ImagePrefetchData> images;
            try {
                images = MRNServiceLocator.getInstance().getGson().fromJson(
                        PrefetchUtils.readStreamToString(file.getInputStream()),
                        new TypeToken<List<ImagePrefetchData>>() { }.getType());
            } catch (Exception e) {
                // A parse failure is reported with no image URL, since no entry could be read.
                ImagePrefetchMonitor.reportPrefetchResult(false, bundle.name, bundle.version, key, null,
                        ImagePrefetchMonitor.ErrorType.CONFIG_INVALID);
                continue;
            }
            // Gson gives null for blank text, so a blank file and an empty array are both reported
            // as empty.
            if (images == null || images.isEmpty()) {
                ImagePrefetchMonitor.reportPrefetchResult(false, bundle.name, bundle.version, key, null,
                        ImagePrefetchMonitor.ErrorType.FILE_EMPTY);
                continue;
            }
            for (final ImagePrefetchData image : images) {
                RequestCreator request = Picasso.with(page.getApplicationContext()).load(image.url);
                // Resizing happens only when both sizes are positive, and each size is cast down,
                // so 120.7 becomes 120; otherwise the image is cached at its own size.
                if (image.width > 0 && image.height > 0) {
                    request.resize((int) image.width, (int) image.height);
                }
                // A fetch with no target view only warms Picasso's cache, and each callback
                // reports the result for its own image URL.
                request.fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        ImagePrefetchMonitor.reportPrefetchResult(true, bundle.name, bundle.version, key, image.url, null);
                    }

                    @Override
                    public void onError() {
                        ImagePrefetchMonitor.reportPrefetchResult(false, bundle.name, bundle.version, key, image.url,
                                ImagePrefetchMonitor.ErrorType.PROCESS_EXCEPTION);
                    }
                });
            }
        }
    }
}
