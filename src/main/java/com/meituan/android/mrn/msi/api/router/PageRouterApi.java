/*
 * Exposes page routing to MRN pages as MSI methods: listing open containers, closing the current
 * page or one chosen by root tag, opening a URL and waiting for its result, redirecting, and
 * switching to an existing page. Each routing call gets a PageRouterController bound to its
 * callback's Activity from getPageRouterController. On first use, that method also registers a
 * container-release listener and an activity-result listener with MRNEventEmitter.
 * openUrlWithResultCustom parks its callback in activityCallbacks, keyed by Activity, and
 * onActivityResult, reached through ActivityResultForwarder, takes it out and answers it.
 * Container release and onDestroy drop pending callbacks, and onDestroy unregisters both listeners
 * using the stored reactContext.
 */
package com.meituan.android.mrn.msi.api.router;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNJsEventSender;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.BaseContainerListener;
import com.meituan.android.mrn.event.listeners.ContainerListener;
import com.meituan.android.mrn.event.listeners.OnActivityResultListener;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.MsiApiErrors;
import com.meituan.android.mrn.msi.api.MsiResponse;
import com.meituan.android.mrn.msi.api.router.bean.CloseWithParamsRequest;
import com.meituan.android.mrn.msi.api.router.bean.OpenUrlWithResultCustomRequest;
import com.meituan.android.mrn.msi.api.router.bean.OpenUrlWithResultCustomResponse;
import com.meituan.android.mrn.msi.api.router.bean.PageRouterContainerInfo;
import com.meituan.android.mrn.msi.api.router.bean.SwitchPageRequest;
import com.meituan.android.mrn.router.PageRouterController;
import com.meituan.android.mrn.router.RouterContainer;
import com.meituan.android.mrn.utils.BundleUtil;
import com.meituan.android.mrn.utils.ContainerCloseUtil;
import com.meituan.android.mrn.utils.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.lifecycle.MsiLifecycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The controller and both event listeners are created lazily on the first routing call. Result
 * callbacks are kept per Activity until a result arrives, release, destroy or garbage collection.
 */
public class PageRouterApi extends BaseMrnMsiApi implements MsiLifecycle {
  private static final String TAG = "PageRouterApi";
  /**
   * Passed to MsiApiErrors.reportError on failure by listContainers, closeWithParams,
   * openUrlWithResultCustomInner and switchPage. onActivityResult reports without it, and
   * listContainersSync and the close step of redirectTo report nothing through the callback.
   */
  private static final String ERROR_CODE = "E_PAGR_ROUTER";
  /**
   * Only tested for null, to detect the first routing call. getPageRouterController returns a
   * fresh controller each time, so this stored instance is never used for routing.
   */
  private PageRouterController pageRouterController;
  /**
   * Context the two listeners were registered under. It stays null until the first routing call,
   * which lets onDestroy tell that there is nothing to unregister.
   */
  private ReactContext reactContext;

  //需要关联 activity 生命周期的接口使用的 callback 存起来
  private final WeakHashMap<Activity, MsiCallback> activityCallbacks = new WeakHashMap<>();

  /**
   * Converts every container the controller reports into a PageRouterContainerInfo. Any throwable,
   * including one from a conversion, goes to the callback as an error and no list is sent.
   */
  @MsiApiMethod(name = "listContainers", request = BaseMsiRequest.class, response = MsiResponse.class, scope = "mrn")
  public void listContainers(BaseMsiRequest request, MsiCallback callback) {
    b_2.b(TAG, "listContainers invoke");
    try {
      List<RouterContainer> containers = getPageRouterController(callback).getContainers();
      MsiResponse response = new MsiResponse<>(new ArrayList<PageRouterContainerInfo>());
      // response is a raw MsiResponse, so its result is cast to a raw List to append the converted
      // entries.
      for (RouterContainer container : containers) {
        ((List) response.result).add(PageRouterContainerInfo.toContainerInfo(container));
      }
      callback.onSuccess(response);
    } catch (Throwable e) {
      e.printStackTrace();
      MsiApiErrors.reportError(callback, ERROR_CODE, e);
    }
  }

  /**
   * Builds the same list synchronously. On failure it returns a response whose result is null and
   * never touches the callback, so a null result is the only sign of an error.
   */
  @MsiApiMethod(name = "listContainersSync", request = BaseMsiRequest.class, response = MsiResponse.class, scope = "mrn")
  public MsiResponse listContainersSync(BaseMsiRequest request, MsiCallback callback) {
    b_2.b(TAG, "listContainersSync invoke");
    try {
      List<RouterContainer> containers = getPageRouterController(callback).getContainers();
      MsiResponse response = new MsiResponse<>(new ArrayList<PageRouterContainerInfo>());
      for (RouterContainer container : containers) {
        ((List) response.result).add(PageRouterContainerInfo.toContainerInfo(container));
      }
      return response;
    } catch (Throwable e) {
      e.printStackTrace();
      b_2.e(TAG, "call listContainersSync error", e);

      return new MsiResponse<>(null);
    }
  }

  @MsiApiMethod(name = "closeWithParams", onUiThread = true, request = CloseWithParamsRequest.class, response = MsiResponse.class, scope = "mrn")
  public void closeWithParams(CloseWithParamsRequest request, MsiCallback callback) {
    b_2.b(TAG, "closeWithParams invoke:" + request + "-------" + hashCode());
    // A rootTag names a specific React root, so that page is closed through ContainerCloseUtil
    // without the controller or the caller's Activity, and success is reported without checking
    // the outcome.
    if (request.params != null && request.params.rootTag != null) {
      ContainerCloseUtil.closeByRootTag(request.params.rootTag);
      callback.onSuccess(new MsiResponse(true));
      return;
    }

    try {
      // Without a rootTag, the controller closes whatever Activity the callback currently reports.
      getPageRouterController(callback).close(null);
      callback.onSuccess(new MsiResponse(true));
    } catch (PageRouterController.ActivityIsNullException ignore) {
      /*Activity 为 null 的异常直接忽略不 callback*/
    } catch (Exception e) {
      e.printStackTrace();
      // The whole request is attached under "params" so the error report shows what the caller
      // asked to close.
      Map<String, Object> errorParam = new HashMap<>();
      errorParam.put("params", request);
      MsiApiErrors.reportError(callback, ERROR_CODE, e, errorParam);
    }
  }

  @MsiApiMethod(name = "openUrlWithResultCustom", onUiThread = true, request = OpenUrlWithResultCustomRequest.class, response = OpenUrlWithResultCustomResponse.class, scope = "mrn")
  public void openUrlWithResultCustom(OpenUrlWithResultCustomRequest request, MsiCallback callback) {
    b_2.b(TAG, "openUrlWithResultCustom invoke:" + request);
    openUrlWithResultCustomInner(request, callback);
  }

  /**
   * Shared by openUrlWithResultCustom and redirectTo. No success is sent here: the callback is
   * answered later by onActivityResult, or by an error report if opening throws.
   */
  private void openUrlWithResultCustomInner(OpenUrlWithResultCustomRequest request, MsiCallback callback) {
    try {
      Activity activity = callback.getActivity();
      // Stored before the page is opened so that a result delivered back to this Activity can find
      // the callback. The map holds one callback per Activity, so a second open from the same
      // Activity replaces the first, which then never receives a result.
      activityCallbacks.put(activity, callback);
      b_2.b(TAG, "openUrlWithResultCustomInner activity:" + activity);
      getPageRouterController(callback).openUrlWithResult(request.url, request.params, request.options);
    } catch (Exception e) {
      // url is always recorded. params and options are added under the keys "param" and
      // "extraParam" only when present.
      Map<String, Object> errorParam = new HashMap<>();
      errorParam.put("url", request.url);
      if(request.params != null){
        errorParam.put("param", request.params);
      }
      if(request.options != null){
        errorParam.put("extraParam", request.options);
      }
      MsiApiErrors.reportError(callback, ERROR_CODE, e, errorParam);
      e.printStackTrace();
    }
  }

  /**
   * redirectTo 是关闭当前页面，逻辑是在 openUrlWithResult 基础上增加以下操作
   *
   * @param request  OpenUrlWithResultCustomRequest
   */
  @MsiApiMethod(name = "redirectTo", onUiThread = true, request = OpenUrlWithResultCustomRequest.class, response = OpenUrlWithResultCustomResponse.class, scope = "mrn")
  public void redirectTo(OpenUrlWithResultCustomRequest request, MsiCallback callback) {
    b_2.b(TAG, "redirectTo invoke:" + request);
    // Each getPageRouterController call builds a new controller, but both resolve the Activity
    // from the same callback, so open and close act on the caller's page. Close runs even if the
    // open step reported an error, and a failed close is not reported to the callback.
    openUrlWithResultCustomInner(request, callback);
    try {
      getPageRouterController(callback).close(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 如果切换成功，找到目标页的 id + url + params ，发送给要切换的页面来消费
   */
  @MsiApiMethod(name = "switchPage", onUiThread = true, request = SwitchPageRequest.class, response = Map.class, scope = "mrn")
  public void switchPage(SwitchPageRequest request, MsiCallback callback) {
    b_2.b(TAG, "switchPage invoke:" + request);

    try {
      // targetPage may be null. In that case no event is sent, but the call still succeeds.
      RouterContainer targetPage = getPageRouterController(callback).switchPage(request.id, request.url, request.params, request.options);
      b_2.b(TAG, "switchPage targetPage:" + targetPage);
      // Only MRN containers get the event. Their Activity is cast to MRNBaseActivity to reach its
      // React instance and root view.
      if (targetPage != null && targetPage.isMrnContainer) {
        MRNBaseActivity activity = (MRNBaseActivity) targetPage.getActivity();
        // Example: id "p1" and url "u" with an attached root view of tag 11 produce {id: "p1",
        // url: "u", params: ..., rootTag: 11}. options appears only when given, and rootTag only
        // when a root view exists.
        WritableMap msg = Arguments.createMap();
        msg.putString("id", request.id);
        msg.putString("url", request.url);
        msg.putMap("params", JsonParser.toWritableMap(request.params));
        if (request.options != null) {
          msg.putMap("options", JsonParser.toWritableMap(request.options));
        }

        if (activity.getReactRootView() != null) {
          msg.putInt("rootTag", activity.getReactRootView().getRootViewTag());
        }

        // Sent to the target page's own MRN instance, so its JS side receives
        // containerDidSwitched.
        MRNJsEventSender.sendEvent(activity.getMRNInstance(), "containerDidSwitched", msg);
      }

      // The same fixed result is returned whether or not a target page was found.
      Map<String, String> result = new HashMap<>();
      result.put("action", "startActivity");
      callback.onSuccess(result);
    } catch (Exception e) {
      Map<String, Object> errorParam = new HashMap<>();
      errorParam.put("url", request.url);
      if(request.params != null){
        errorParam.put("params", request.params);
      }
      if(request.options != null){
        errorParam.put("options", request.options);
      }
      MsiApiErrors.reportError(callback, ERROR_CODE, e, errorParam);
      e.printStackTrace();
    }

  }


  /**
   * Each call gets a controller that asks its own callback for the Activity, so it acts on its
   * caller's page. The first call also registers the listeners, bound to its callback's context.
   */
  private PageRouterController getPageRouterController(@NonNull MsiCallback callback) {
    PageRouterController controller = new PageRouterController(new PageRouterController.ActivityProvider() {
      @Override
      public Activity getActivity() {
        return callback.getActivity();
      }
    });
    // Registration happens once per PageRouterApi. Later calls skip this block even if their
    // callback belongs to another React context, so both listeners stay bound to the first
    // caller's context.
    if (pageRouterController == null) {
      pageRouterController = controller;
      // The release listener is handed the activityCallbacks map itself, so its removals act on
      // the same pending callbacks.
      containerLifecycleListener = new ContainerReleaseListener(activityCallbacks);
      activityResultListener = new ActivityResultForwarder(this);
      // The cast requires the callback's activity context to hold a ReactContext. If it does not,
      // the exception reaches the catch block of whichever routing method called this.
      ReactContext reactContext = (ReactContext) callback.getActivityContext().getContext();
      this.reactContext = reactContext;
      MRNEventEmitter.INSTANCE.addListener(MRNEventEmitter.buildEventKey(reactContext, "MRNContainerListener"), containerLifecycleListener);
      MRNEventEmitter.INSTANCE.addListener(MRNEventEmitter.buildEventKey(reactContext, "MRNOnActivityResultListener"), activityResultListener);
    }

    return controller;
  }


  /**
   * 处理 openUrlWithResultCustom 类的接口的「页面回传数据」，如果有需要的话
   */
  private OnActivityResultListener activityResultListener;

  /**
   * 处理 onActivityResult 转出来的事件
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // A result for an Activity with no pending callback is dropped here.
    MsiCallback callback = activityCallbacks.remove(activity);
    b_2.b(TAG, "onActivityResult activity:" + activity);
    if (callback == null) {
      return;
    }

    try {
      OpenUrlWithResultCustomResponse response = new OpenUrlWithResultCustomResponse();
      if (data != null) {
        // A non-empty resultData string extra is sent as it is. Otherwise all extras are
        // serialized: for example, extras {resultData: "", count: 2} fall through, and the whole
        // bundle, including the empty resultData, is converted to JSON.
        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
          response.resultData = data.getStringExtra("resultData");
        } else if (data.getExtras() != null) {
          response.resultData = BundleUtil.toJson(data.getExtras());
        }
      }

      // resultCode and requestCode are copied from the Activity result only when the response
      // object has no value of its own.
      if (response.resultCode == null) {
        response.resultCode = resultCode;
      }

      if (response.requestCode == null) {
        response.requestCode = requestCode;
      }

      // The callback was taken out of the map, so a later result for the same Activity does not fire it.
      callback.onSuccess(response);
    } catch (Throwable e) {
      // Failures while building the response are reported without the E_PAGR_ROUTER code.
      MsiApiErrors.reportError(callback, e);
    }

  }

  /**
   * Registered on the first routing call and removed in onDestroy under the same event key.
   */
  private BaseContainerListener containerLifecycleListener;

  /**
   * Drops the pending callback of an Activity whose container is being released, so a later result
   * for it finds nothing to answer.
   */
  private static class ContainerReleaseListener extends BaseContainerListener {
    /**
     * This initial empty map is replaced in the constructor by the map shared with PageRouterApi.
     */
    private WeakHashMap<Activity, MsiCallback> activityCallbacks = new WeakHashMap<>();

    public ContainerReleaseListener(WeakHashMap<Activity, MsiCallback> activityCallbacks) {
      this.activityCallbacks = activityCallbacks;
    }

    @Override
    public void onContainerWillRelease(ContainerListener.ContainerEvent event) {
      b_2.b(TAG, "onContainerWillRelease activity:" + event.getActivity());
      activityCallbacks.remove(event.getActivity());
    }
  }

  /**
   * Holds the api weakly so the emitter's registration does not keep it alive. Events that arrive
   * after the api is collected are ignored.
   */
  private static class ActivityResultForwarder implements OnActivityResultListener {
    private WeakReference<PageRouterApi> apiRef = new WeakReference<>(null);

    public ActivityResultForwarder(PageRouterApi api) {
      apiRef = new WeakReference<>(api);
    }

    @Override
    public void onActivityResult(OnActivityResultListener.ActivityResultEvent event) {
      PageRouterApi api = apiRef.get();
      if (api != null) {
        api.onActivityResult(event.getActivity(), event.getRequestCode(), event.getResultCode(), event.getData());
      }
    }
  }

  /**
   * Only onDestroy does any work; the other MsiLifecycle hooks are empty.
   */
  @Override
  public void onCreate() {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {
    // Pending callbacks are discarded without being answered.
    activityCallbacks.clear();
    // reactContext is set only where the listeners are registered, so null means there is nothing
    // to remove.
    if (reactContext == null) {
      return;
    }
    MRNEventEmitter.INSTANCE.removeListener(MRNEventEmitter.buildEventKey(reactContext, "MRNContainerListener"), containerLifecycleListener);
    MRNEventEmitter.INSTANCE.removeListener(MRNEventEmitter.buildEventKey(reactContext, "MRNOnActivityResultListener"), activityResultListener);

  }
}
