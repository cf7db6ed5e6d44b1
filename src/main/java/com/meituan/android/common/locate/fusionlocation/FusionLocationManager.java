/*
 * A process-wide singleton that decides which location fix to return for each incoming fix.
 * filterLocation returns a cached output when the very same input object arrives again; otherwise
 * it calls fuse. fuse records the input in a JSON detail object, scores GPS stability from recent
 * mars fixes and opens or closes the GNSS status listener. It then runs indoor/outdoor detection
 * and LocationStrategy.filter, and either accepts the input or falls back to an earlier accepted
 * fix. A first-fix window can hold an inaccurate first or background fix until a better one
 * replaces it, and each run ends by passing the detail object to the reporters that ReporterConfig
 * enables.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.controller.IndoorOutdoorDetector;
import com.meituan.android.common.locate.controller.HighQualityController;
import com.meituan.android.common.locate.fusionlocation.bean.LocationCache;
import com.meituan.android.common.locate.fusionlocation.controller.GpsListenerController;
import com.meituan.android.common.locate.fusionlocation.featues.FeatureStore;
import com.meituan.android.common.locate.fusionlocation.strategy.GpsStabilityStrategy;
import com.meituan.android.common.locate.fusionlocation.strategy.LocationStrategy;
import com.meituan.android.common.locate.fusionlocation.utils.FusionFormatUtils;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.provider.LocationProviderHolder;
import com.meituan.android.common.locate.provider.ProviderInfo;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionLocationManager {

    /**
     * Appended by startSegment; each new segment closes the previous one by stamping its endTime.
     */
    private List<LocationSegment> segments = new ArrayList<>();
    private LocationSegment currentSegment;

    /**
     * Pairs of (clientTime at receipt, fix) for fixes that LocationStrategy.filter let through,
     * trimmed to the cache window; this is the fallback pool when a later fix is held back.
     */
    private List<Pair<Long, MtLocation>> acceptedLocations = new LinkedList<>();
    /**
     * Every mars-provider fix, whether filtered or not, keyed by receipt time and trimmed to the
     * same window; only this list feeds GpsStabilityStrategy.evaluate.
     */
    private List<Pair<Long, MtLocation>> marsLocations = new LinkedList<>();
    /**
     * Remembers the last input object and its output so filterLocation can answer a repeated call
     * without fusing again.
     */
    private LocationCache locationCache = new LocationCache();
    public int count = 0;
    public int cacheCount = 0;
    public MtLocation lastInput;
    public MtLocation lastOutput;
    /**
     * Reset to -1 at the start of each fuse call and overwritten only for mars input; any value
     * other than -1 is treated as stable and closes the GNSS listener.
     */
    public int gpsStability = -1;
    public long lastInputTime = System.currentTimeMillis();
    public long lastReturnTime = System.currentTimeMillis();
    public long clientTime = System.currentTimeMillis();
    public long returnTime = System.currentTimeMillis();
    /**
     * clientTime of the fix held for first-fix correction; the correction window is measured from
     * here.
     */
    private long firstPointTime = System.currentTimeMillis();
    /**
     * Incremented once per fuse call that passes the lat/lon check, before any filtering; value 1
     * marks the first fix this singleton has seen.
     */
    public int pointSequence = 0;
    /**
     * Set only together with pendingLocation when the held fix is inaccurate enough to be
     * replaceable; it stays set until a more accurate fix takes over, which keeps pendingLocation
     * non-null whenever it is read.
     */
    private boolean accuracyModified = false;
    private boolean firstFixForeground = false;
    private boolean firstFixBackground = false; // 是否后台首点修正
    private MtLocation pendingLocation; // 缓存修正点

    /**
     * These settings are read once, when the singleton is built, so later ReporterConfig changes
     * do not reach these fields.
     */
    private boolean useLowestAccuracy = ReporterConfig.getInstance(LocationProviderHolder.getContext()).isUseLowestAccuracy();
    private boolean enableFirstFix =ReporterConfig.getInstance(LocationProviderHolder.getContext()).isFirstFixEnabled();
    private long firstFixWindow = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getFirstFixWindow();
    private int marsAccuracyLimit = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getMarsAccuracyLimit();
    private int gearsInsideLimit = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getGearsInsideLimit();
    private int gearsOutsideLimit = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getGearsOutsideLimit();
    private boolean speedFilterEnabled = ReporterConfig.getInstance(LocationProviderHolder.getContext()).isModifyAccEnabled();
    private double maxSpeed = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getMaxSpeed();
    /**
     * The rewritten accuracy is min((old + accuracyOffset) / accuracyScale, accuracyCap); for
     * example, old 30, offset 10, scale 2 and cap 15 give min(20, 15) = 15.
     */
    private double accuracyScale = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getAccuracyScale();
    private double accuracyOffset = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getAccuracyOffset();
    private double accuracyCap = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getAccuracyCap();
    /**
     * While pointSequence is at or below this count, a mars fix within maxSpeed qualifies for the
     * accuracy rewrite without meeting the other triggers.
     */
    private int maxPoints = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getMaxPoints();

    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;
    private FusionLocationManager() {
    }
    private static volatile FusionLocationManager instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static FusionLocationManager getInstance() {
        if(instance == null) {
            synchronized (FusionLocationManager.class) {
                if(instance == null) {
                    instance = new FusionLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Toasts only inside one specific package, and sends the same JSON to the log reporter and the
     * fusion reporter, each behind its own config switch.
     */
    private void reportResult(JSONObject object) {
        String toastString = FusionFormatUtils.toToastString(object);
        // ProviderInfo is initialised before packageName is read, so the package check sees the
        // current context.
        ProviderInfo.init(LocationProviderHolder.getContext());
        if ("com.meituan.mars.compareapp".equals(ProviderInfo.packageName)) {
            LogUtils.log("FusionLocationManager\ttoast\t" + toastString);
            ToastUtils.show(toastString);
        }
        if(ReporterConfig.getInstance(LocationProviderHolder.getContext()).isLogReportEnabled()){
            LogReporter.report(object.toString());
        }
        if(ReporterConfig.getInstance(LocationProviderHolder.getContext()).isFusionReportEnabled()){
            FusionReporter.getInstance().report(object.toString());
        }
    }

    /**
     * Compares by reference, so a new object carrying identical coordinates misses the cache and
     * is fused again.
     */
    private MtLocation getCachedLocation(MtLocation input) {
        if(locationCache.input != null && locationCache.input == input) {
            return locationCache.output;
        }
        return null;
    }

    /**
     * Returns null for null or invalid coordinates; if anything throws after that, the input is
     * returned unchanged once the error message has been reported.
     */
    private MtLocation fuse(MtLocation input) {
        if(input == null || !LocationUtils.isValidLatLon(input)) {
            return null;
        }
        MtLocation reportLocation = null;
        JSONObject detailInfo = new JSONObject();
        try {
            clientTime = System.currentTimeMillis();
            pointSequence += 1;
            detailInfo.put("fusionVersion", "v8");
            detailInfo.put("model", model);
            detailInfo.put("carrier", manufacturer);
            detailInfo.put("clientTS", clientTime);
            detailInfo.put("点类型", "gears".equals(input.getProvider())?"NetWork":"GPS");
            detailInfo.put("点序列", pointSequence);
            StringBuilder inputLocationInfo = new StringBuilder();
            if(ReporterConfig.getInstance(LocationProviderHolder.getContext()).isLatLngLogEnabled()){
                inputLocationInfo.append("lat-").append(FusionFormatUtils.format(input.getLatitude()));
                inputLocationInfo.append("|lng-").append(FusionFormatUtils.format(input.getLongitude()));
            }
            inputLocationInfo.append("|provider-").append(input.getProvider()).append("|orgtime-").append(input.getTime())
                    .append("|acc-").append(input.getAccuracy()).append("|speed-").append(FusionFormatUtils.format(input.getSpeed()))
                    .append("|bear-").append(FusionFormatUtils.format(input.getBearing()))
                    .append("|from-").append(input.getExtras() != null? input.getExtras().getString("from") : "null");
            detailInfo.put("inputLocation", inputLocationInfo);
            detailInfo.put("isAllowHighQuality", HighQualityController.getInstance().isAllowHighQuality());
            // Non-mars inputs therefore report -1 and are treated as unstable by the listener
            // control below.
            gpsStability = -1;
            if("mars".equals(input.getProvider())){
                // The list is never empty here because of the add, so reading index 0 is valid;
                // the break guards the case where trimming removes everything.
                marsLocations.add(Pair.create(clientTime, input));
                long maxInterval = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getCacheWindow();

                long markTime = marsLocations.get(0).first;
                // Oldest entries are removed while older than the window; e.g. with a 10000 ms
                // window, clientTime 12000 and entries at 0 and 5000, only the entry at 0 (age
                // 12000) is removed.
                while(clientTime - markTime > maxInterval) {
                    marsLocations.remove(0);
                    if(marsLocations.size() > 0) {
                        markTime = marsLocations.get(0).first;
                    } else {
                        break;
                    }
                }
                gpsStability = GpsStabilityStrategy.evaluate(marsLocations, detailInfo);
            }
            // 记录GPS稳定性结果
            detailInfo.put("gpsStabilityResult", gpsStability);
            // With high quality allowed and control enabled, a stable score closes the listener
            // and an unstable one reopens it; without high quality an open listener is closed.
            // Only actual state changes are logged.
            if(HighQualityController.getInstance().isAllowHighQuality()) {
                if(ReporterConfig.getInstance(LocationProviderHolder.getContext()).isGpsListenerControlEnabled()) {
                    if(gpsStability != -1) {
                        // 定为稳定态
                        if(GpsListenerController.getInstance().isGpsListenerOpen()) {
                            LogUtils.log("fusion::setGpsListenerState close");
                            GpsListenerController.getInstance().setGpsListenerState(false);
                            detailInfo.put("GnssStatus状态", "已关闭，室外稳定状态");
                        }
                    } else {
                        // 定为非稳定态
                        if(!GpsListenerController.getInstance().isGpsListenerOpen()) {
                            LogUtils.log("fusion::setGpsListenerState open");
                            GpsListenerController.getInstance().setGpsListenerState(true);
                            detailInfo.put("GnssStatus状态", "已重启，GPS点目前不稳定");
                        }
                    }
                }
            } else if(GpsListenerController.getInstance().isGpsListenerOpen()) {
                LogUtils.log("fusion::setGpsListenerState close");
                GpsListenerController.getInstance().setGpsListenerState(false);
                detailInfo.put("GnssStatus状态", "已关闭，离开打车首页");
            }
            detailInfo.put("gnssStatusIsOpen", GpsListenerController.getInstance().isGpsListenerOpen());

            // 设置室内外打点
            IndoorOutdoorDetector.getInstance().setCallback(new IndoorOutdoorDetector.DetectorCallback() {
                @Override
                public int getGpsStability() {
                    return gpsStability;
                }

                @Override
                public void put(String key, Object value) {
                    try {
                        detailInfo.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The second element of the detector's result is cast to Double; a score of 0.5 or
            // more sets the flag, and a true flag later selects gearsInsideLimit for gears fixes.
            boolean inDoorOrOutdoor = (Double) IndoorOutdoorDetector.getInstance().detect(input).second >= 0.5;
            detailInfo.put("融合室内外", inDoorOrOutdoor);

            // Extras are created when missing so the puts below cannot fail, and every input
            // starts with zero delay.
            if(input.getExtras() == null) input.setExtras(new Bundle());
            input.getExtras().putLong("fusion_delay_time", 0L);
            // A true result means the input is held back and an earlier accepted fix is returned
            // instead.
            boolean keepCurrentPoint = LocationStrategy.filter(input, inDoorOrOutdoor, detailInfo, FusionLocationManager.getInstance());

            if(!keepCurrentPoint) {
                // Because && binds tighter than ||, the accuracy rewrite needs the switch, a mars
                // fix and speed within maxSpeed, plus any one of: an early sequence, background
                // mode, a speed jump over 5 from LocationStrategy.lastSpeed, that specific
                // strategy decision, or an open listener with gnssStatusScore of at least 4 (10
                // when missing or unparsable).
                if (speedFilterEnabled && "mars".equals(input.getProvider()) && input.getSpeed() <= maxSpeed &&
                        (pointSequence<=maxPoints || LocationStrategy.isBackground || Math.abs(LocationStrategy.lastSpeed - input.getSpeed())>5 ||
                        "放-主流程连续卡点>60".equals(LocationStrategy.decision) ||
                        GpsListenerController.getInstance().isGpsListenerOpen() && (FusionFormatUtils.parseDouble(FeatureStore.getInstance().get("gnssStatusScore"), 10.0) >= 4))){
                    // 修正精度
                    float old_acc = input.getAccuracy();
                    float new_acc = (float) Math.min((old_acc+accuracyOffset)/accuracyScale, accuracyCap);
                    input.setAccuracy(new_acc);
                    input.getExtras().putInt("is_modify_acc",1);
                    detailInfo.put("modifyAcc", FusionFormatUtils.format(old_acc)+ "->" + FusionFormatUtils.format(new_acc));
                }
                // Accepted fixes are stored with the same windowed trimming as the mars list.
                acceptedLocations.add(Pair.create(clientTime, input));
                long maxInterval = ReporterConfig.getInstance(LocationProviderHolder.getContext()).getCacheWindow();

                long markTime = acceptedLocations.get(0).first;
                while(clientTime - markTime > maxInterval) {
                    acceptedLocations.remove(0);
                    if(acceptedLocations.size() > 0) {
                        markTime = acceptedLocations.get(0).first;
                    } else {
                        break;
                    }
                }
                reportLocation = input;
            } else {
                // Falls back to the newest accepted fix, or, with useLowestAccuracy and more than
                // five entries, the lowest accuracy among the last five; since <= is used, a tie
                // goes to the later one, e.g. 20,15,15,30,25 picks the second 15.
                if(acceptedLocations.size() >= 1) {
                    if(!useLowestAccuracy) {
                        reportLocation = acceptedLocations.get(acceptedLocations.size() - 1).second;
                    } else {
                        // 选出最近五个点中最小accuracy的点上传
                        double acc = Double.MAX_VALUE;
                        if(acceptedLocations.size() > 5) {
                            for (Pair<Long, MtLocation> pair : acceptedLocations.subList(acceptedLocations.size() - 5, acceptedLocations.size())) {
                                if(pair.second.getAccuracy() <= acc) {
                                    reportLocation = pair.second;
                                    acc = pair.second.getAccuracy();
                                }
                            }
                            detailInfo.put("选点策略", true);
                        } else {
                            reportLocation = acceptedLocations.get(acceptedLocations.size() - 1).second;
                        }
                    }

                    // The chosen fix is the object stored in the list, so its delay is reset on
                    // the stored fix itself.
                    reportLocation.getExtras().putLong("fusion_delay_time", 0);
                } else {
                    // Nothing has been accepted yet, so no output is produced.
                    reportLocation = null;
                }
            }

            // On the very first fix, or on any fix in background mode, the input is returned with
            // a delay of firstFixWindow even if the filter held it back, and it becomes the
            // pending fix. Only inaccurate fixes, judged by provider-specific thresholds, arm the
            // replacement.
            if (enableFirstFix && (pointSequence == 1 || LocationStrategy.isBackground)) {
                firstFixForeground = false;
                firstFixBackground = false;
                // 满足全局首点修正或后台首点修正的条件
                if(("mars".equals(input.getProvider()) && input.getAccuracy() >= marsAccuracyLimit) || ("gears".equals(input.getProvider()) && inDoorOrOutdoor && input.getAccuracy() >= gearsInsideLimit)
                        || ("gears".equals(input.getProvider()) && !inDoorOrOutdoor && input.getAccuracy() >= gearsOutsideLimit)) {
                    accuracyModified = true;
                    if (pointSequence == 1) {
                        firstFixForeground = true;
                    } else if (LocationStrategy.isBackground) {
                        firstFixBackground = true;
                    }
                }
                input.getExtras().putLong("fusion_delay_time", firstFixWindow);
                firstPointTime = clientTime;
                pendingLocation = input;
                reportLocation = input;
            }

            // 在首点修正时间内发现新的比当前首点更准的点,放行
            if (enableFirstFix && accuracyModified && clientTime > firstPointTime && clientTime - firstPointTime <= firstFixWindow) {
                if(input.getAccuracy() < pendingLocation.getAccuracy() && input.getLatitude() != pendingLocation.getLatitude() && input.getLongitude() != pendingLocation.getLongitude()) {
                    accuracyModified = false;
                    // A held-back fix that wins the replacement is still added to the accepted
                    // pool so later fallbacks can use it.
                    if (keepCurrentPoint) {
                        acceptedLocations.add(Pair.create(clientTime, input));
                        detailInfo.put("飘点放行", true);
                    }
                    if (firstFixForeground) {
                        detailInfo.put("首点修正", "全局" + pointSequence);
                        firstFixForeground = false;
                    } else if (firstFixBackground) {
                        detailInfo.put("首点修正", "后台" + pointSequence);
                        firstFixBackground = false;
                    }
                    reportLocation = input;
                } else {
                    // Reports the time left in the window; e.g. window 3000, pending at 1000, now
                    // 2200 gives 1800. A held-back input keeps the earlier fallback output.
                    input.getExtras().putLong("fusion_delay_time", firstFixWindow - (clientTime - firstPointTime));
                    if(!keepCurrentPoint) {
                        reportLocation = input;
                    }
                }

            }

            // The output summary mirrors the input summary, and the delay and rewrite flag are
            // copied from the chosen fix's extras.
            if(reportLocation != null) {
                StringBuilder outputLocationinfo = new StringBuilder();
                if (ReporterConfig.getInstance(LocationProviderHolder.getContext()).isLatLngLogEnabled()) {
                    outputLocationinfo.append("lat-").append(FusionFormatUtils.format(reportLocation.getLatitude()));
                    outputLocationinfo.append("|lng-").append(FusionFormatUtils.format(reportLocation.getLongitude()));
                }
                outputLocationinfo.append("|provider-").append(reportLocation.getProvider()).append("|orgtime-").append(reportLocation.getTime())
                        .append("|acc-").append(reportLocation.getAccuracy()).append("|speed-").append(FusionFormatUtils.format(reportLocation.getSpeed()))
                        .append("|bear-").append(FusionFormatUtils.format(reportLocation.getBearing()))
                        .append("|from-").append(reportLocation.getExtras() != null? reportLocation.getExtras().getString("from") : "null");

                if(reportLocation.getExtras() != null) {
                    detailInfo.put("fusion_delay_time", reportLocation.getExtras().getLong("fusion_delay_time", 0));
                    detailInfo.put("is_modify_acc", reportLocation.getExtras().getInt("is_modify_acc",0));
                }

                detailInfo.put("outputLocation", outputLocationinfo);
            }
            returnTime = System.currentTimeMillis();
            detailInfo.put("returnTS", returnTime);

            // Updated on every successful call, even when the output is null.
            lastInputTime = clientTime;
            lastInput = input;
            lastReturnTime = returnTime;
            lastOutput = reportLocation;

            reportResult(detailInfo);
            ProviderInfo.init(LocationProviderHolder.getContext());
            // Inside that specific package, the input itself is returned with the filter decision
            // and toast text in its extras, overriding the chosen output.
            if ("com.meituan.mars.compareapp".equals(ProviderInfo.packageName)) {
                input.getExtras().putBoolean("isFilterGpsPoint", keepCurrentPoint);
                input.getExtras().putString("fusion_toast", FusionFormatUtils.toToastString(detailInfo));
                reportLocation = input;
            }
        } catch (Exception e) {
            // Any failure falls back to passing the input straight through.
            LogReporter.report("fusionLocationMain:" + e.getMessage());
            reportLocation = input;
        }
        return reportLocation;
    }

    /**
     * Invalid coordinates clear the cache and return null. When fuse returns null, the earlier
     * output stays cached beside the new input.
     */
    public MtLocation filterLocation(MtLocation input) {
        if(!LocationUtils.isValidLatLon(input)) {
            locationCache.clear();
            return null;
        }
        MtLocation cachedLocation = getCachedLocation(input);
        if(cachedLocation != null) {
            return cachedLocation;
        } else {
            locationCache.setInput(input);
        }

        MtLocation outputLocation = fuse(input);
        if(outputLocation != null) {
            locationCache.output = outputLocation;
        }

        return outputLocation;
    }

    /**
     * Closes the current segment at wall-clock time before opening the new one, so only the latest
     * segment has no endTime.
     */
    public void startSegment(long time, float accuracy) {
        if(currentSegment != null) {
            currentSegment.endTime = System.currentTimeMillis();
        }

        currentSegment = new LocationSegment(time, accuracy);
        segments.add(currentSegment);
    }

    /**
     * Returns 0 for a null location, missing extras or a missing key, so callers can always add
     * the result to a timestamp.
     */
    public long getDelayTime(MtLocation location) {
        if(location == null) {
            return 0;
        }
        return location.getExtras() != null? location.getExtras().getLong("fusion_delay_time", 0) : 0;
    }

    /**
     * startTime is taken at construction and endTime is filled only when startSegment opens the
     * next segment.
     */
    private static class LocationSegment {
        long segmentTime;
        float segmentAccuracy;
        long startTime = System.currentTimeMillis();
        long endTime;

        public LocationSegment(long time, float accuracy) {
            segmentTime = time;
            segmentAccuracy = accuracy;
        }
    }

}
