/*
 * Decides whether a URL opens a React Native page and, if so, builds the fragment that hosts it.
 * createFragment accepts only a non-empty URL that contains both "mrn_component" and "mrn_biz",
 * and returns null otherwise. createMrnFragment puts the parsed URI in the fragment arguments and
 * picks one of three fragment classes from the query and ContainerMatcher. It then adds a
 * lifecycle listener that reports page-load success or failure to the callback. Only events whose
 * containerId equals the fragment's hash code are reported.
 */
package com.meituan.android.mrn.component;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.a.a.b_2;
import com.meituan.android.mrn.component.pageview.IMRNPageViewProvider;
import com.meituan.android.mrn.component.pageview.MRNPageViewStatus;
import com.meituan.android.mrn.component.pageview.PageViewCallback;
import com.meituan.android.mrn.container.ContainerMatcher;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.container.MRNStandardFragment;
import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.listener.MRNLifecycleListener;

public class MRNPageViewProvider implements IMRNPageViewProvider {

  public static final String TAG = "MRNPageViewProvider";

  @Override
  public Fragment createFragment(Context context, String url, final PageViewCallback callback) {
    b_2.c(TAG, "createFragment url:" + url);
    // TextUtils.isEmpty is true for null or "", so both go to the error branch; a non-empty URL
    // without the two markers returns null without reaching it.
    if (!TextUtils.isEmpty(url)) {
      // Both are plain substring checks on the whole string, so "x?mrn_biz=a&mrn_component=b"
      // passes whether the words sit in the path or the query.
      if (url.contains("mrn_component") && url.contains("mrn_biz")) {
        return createMrnFragment(context, url, callback);
      }
    } else {
      b_2.e(TAG, "createFragment error because url is empty!");
    }

    return null;
  }

  private Fragment createMrnFragment(Context context, String url, final PageViewCallback callback) {
    MRNBaseFragment fragment = null;
    Uri uri = Uri.parse(url);

    final Uri.Builder realUriBuilder = uri.buildUpon();

    Bundle bundle = new Bundle();
    // Each of the three fragment classes gets the same "mrn_arg" parcelable, the URI as parsed.
    bundle.putParcelable("mrn_arg", realUriBuilder.build());

    String isTransparentInUrl = uri.getQueryParameter("isTransparent");
    String hideLoading = uri.getQueryParameter("hideLoading");
    // equalsIgnoreCase is false for a missing (null) parameter, so absent flags fall through to
    // the next branch; "TRUE" or "True" also selects the no-loading fragment.
    if ("true".equalsIgnoreCase(isTransparentInUrl) || "true".equalsIgnoreCase(hideLoading)) {
      fragment = new NoLoadingMRNFragment();
    } else {

      // Has no effect on the arguments, which were already built above.
      new Uri.Builder();
      realUriBuilder.scheme(uri.getScheme());
      realUriBuilder.authority(uri.getAuthority());
      realUriBuilder.path(uri.getPath());

      String realUrl = ContainerMatcher.getRealUrl(uri);
      String configUrl = ContainerMatcher.getConfigUrl(uri);
      boolean shouldApplyCombineUrl = ContainerMatcher.isStandardContainer(realUrl, configUrl);
      if (shouldApplyCombineUrl) {
        fragment = new MRNStandardFragment();
      } else {
        fragment = new MRNBaseFragment();
      }
    }

    // The Bundle uses the fragment class's own loader when it later unmarshals the parcelable URI.
    bundle.setClassLoader(fragment.getClass().getClassLoader());
    fragment.setArguments(bundle);

    // The listener captures this hash code as the id it checks; containerId values from other
    // containers fail the check on the next lines.
    final int fragmentId = fragment.hashCode();
    fragment.addLifecycleListener(new MRNLifecycleListener() {
      @Override
      public void onLifecycle(MRNContainerLifecycle lifecycle, KeyEventData data) {
        b_2.c("MRNPageView", "MRNContainerLifecycle " + lifecycle + " " + fragmentId + " " + (data != null ? data.containerId : null));
        // A null callback or null data drops the event. Only the two load lifecycles trigger a
        // callback: success sends code 0 with a null message, and failure sends code 0 with
        // "failed".
        if (callback != null && data != null && data.containerId == fragmentId) {
          if (lifecycle == MRNContainerLifecycle.ON_PAGE_LOAD_SUCCESS) {
            callback.onStatusChanged(MRNPageViewStatus.STATUS_LOAD_SUCCESS, 0, null);
          } else if (lifecycle == MRNContainerLifecycle.ON_PAGE_LOAD_FAILED) {
            callback.onStatusChanged(MRNPageViewStatus.STATUS_LOAD_FAIL, 0, "failed");
          }
        }
      }
    });
    return fragment;
  }
}
