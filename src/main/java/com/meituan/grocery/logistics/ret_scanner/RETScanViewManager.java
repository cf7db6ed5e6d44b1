/*
 * Exposes a scanner view to React Native under the name RETScanner. It creates the view, maps
 * JavaScript props onto its setters, registers the onDecode event and turns named commands into
 * calls on the view. Each command name is mapped to an integer id in getCommandsMap,
 * receiveCommand switches on that id, and a private helper reads optional values from the first
 * argument map, falling back to defaults. Props and commands are ignored when the target view is
 * not a RETScanView.
 */
package com.meituan.grocery.logistics.ret_scanner;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 扫码 manager
 */
public class RETScanViewManager extends ViewGroupManager<ViewGroup> {

    /**
     * JavaScript sends these ids back for the names in getCommandsMap, so each must stay unique
     * and match its case in receiveCommand.
     */
    private static final int COMMAND_SET_CAMERA_TORCH = 1;
    private static final int COMMAND_RESTART_SCAN = 2;
    private static final int COMMAND_SET_FINDER_VIEW_VISIBILITY = 3;
    private static final int COMMAND_PAUSE_SCAN = 4;
    private static final int COMMAND_START_SCAN = 5;

    @Override
    public ViewGroup createViewInstance(ThemedReactContext themedReactContext) {
        return new RETScanView(themedReactContext);
    }

    /**
     * Registers onDecode as a direct event, so an event of that name sent for the view reaches the
     * JavaScript prop with the same registration name.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("onDecode", MapBuilder.of("registrationName", "onDecode"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("setCameraTorch", COMMAND_SET_CAMERA_TORCH)
                .put("restartScan", COMMAND_RESTART_SCAN)
                .put("setFinderViewVisibility", COMMAND_SET_FINDER_VIEW_VISIBILITY)
                .put("pauseScan", COMMAND_PAUSE_SCAN)
                .put("startScan", COMMAND_START_SCAN)
                .build();
    }

    /**
     * 设置四个角的颜色
     */
    @ReactProp(name = "scanCornerColor")
    public void setCornerColor(ViewGroup parent, String cornerColor) {
        // Views of any other type are left untouched, as in every prop setter here.
        if (!(parent instanceof RETScanView)) {
            return;
        }
        RETScanView view = (RETScanView) parent;
        view.setScanCornerColor(cornerColor);
    }

    /**
     * 设置扫描区域参数
     */
    @ReactProp(name = "scanRect")
    public void scanRect(ViewGroup parent, ReadableMap rect) {
        if (!(parent instanceof RETScanView)) {
            return;
        }
        RETScanView view = (RETScanView) parent;
        view.setScanRect(rect);
    }

    /**
     * 设置扫描区域蒙层透明度
     */
    @ReactProp(name = "scanCoverOpacity")
    public void scanRect(ViewGroup parent, double opacity) {
        // This overload shares its method name with the scanRect setter. React Native matches
        // setters by the @ReactProp name, so this one receives scanCoverOpacity.
        if (!(parent instanceof RETScanView)) {
            return;
        }
        RETScanView view = (RETScanView) parent;
        view.setCoverOpacity(opacity);
    }


    /**
     * 设置新 UI 相关的特有样式
     */
    @ReactProp(name = "isNewUI")
    public void isNewUI(ViewGroup parent, boolean isNewUI) {
        if (!(parent instanceof RETScanView)) {
            return;
        }
        // Only true changes anything, by hiding the scan rect box. False leaves the current
        // visibility as it is, so switching back does not show the box again.
        if (isNewUI) {
            RETScanView view = (RETScanView) parent;
            // 隐藏扫描区域的方框
            view.setScanRectVisible(false);
        }
    }


    @Override
    public void receiveCommand(ViewGroup root, int commandId, @Nullable ReadableArray args) {
        // Unknown ids fall through with no effect. In every case a non-RETScanView root becomes
        // null, which the helper turns into a no-op. A missing or empty args array becomes a null
        // map so defaults apply, and only the first array element is read.
        switch (commandId) {
            case COMMAND_SET_CAMERA_TORCH:
                setCameraTorch(root instanceof RETScanView ? (RETScanView) root : null, args == null || args.size() == 0 ? null : args.getMap(0));
                break;
            case COMMAND_RESTART_SCAN:
                setCommandRestartScan(root instanceof RETScanView ? (RETScanView) root : null, args == null || args.size() == 0 ? null : args.getMap(0));
                break;
            case COMMAND_SET_FINDER_VIEW_VISIBILITY:
                setFinderViewVisibility(root instanceof RETScanView ? (RETScanView) root : null, args == null || args.size() == 0 ? null : args.getMap(0));
                break;
            case COMMAND_PAUSE_SCAN:
                pauseScan(root instanceof RETScanView ? (RETScanView) root : null, args == null || args.size() == 0 ? null : args.getMap(0));
                break;
            case COMMAND_START_SCAN:
                startScan(root instanceof RETScanView ? (RETScanView) root : null, args == null || args.size() == 0 ? null : args.getMap(0));
                break;
        }
    }

    /**
     * 设置闪光灯开启关闭状态
     * @param scanView 扫码 view
     * @param args 可选, 参数
     *             args.show {boolean} true-开启闪关灯, false-关闭闪光灯, 默认为 false
     */
    private void setCameraTorch(RETScanView scanView, @Nullable ReadableMap args) {
        if (scanView == null) {
            return;
        }
        // Defaults to off. A null map, a missing key, or a value that makes getBoolean throw all
        // leave the torch off.
        boolean show = false;
        try {
            if (args != null && args.hasKey("show") && args.getBoolean("show")) {
                show = true;
            }
        } catch (Exception e) {}

        scanView.setCameraTorch(show);
    }

    /**
     * 重新扫码
     * @param scanView  扫码 view
     * @param args 可选, 参数
     *             args.delay {double} 扫码的重置延时, 默认为0
     */
    private void setCommandRestartScan(RETScanView scanView, @Nullable ReadableMap args) {
        if (scanView == null) {
            return;
        }
        // The JavaScript number arrives as a double and the cast truncates it, so a delay of 250.9
        // becomes 250. A missing or unreadable value keeps 0.
        long delay = 0;
        try {
            if (args != null && args.hasKey("delay")) {
                delay = (long) args.getDouble("delay");
            }
        } catch (Exception e) {}

        scanView.restartScan(delay);
    }

    /**
     * 设置基础扫码组件是否显示
     * @param scanView 扫码 view
     * @param args 可选, 参数
     *             args.visible {boolean} true-显示基础组件, false-隐藏基础组件, 默认为 true
     */
    private void setFinderViewVisibility(RETScanView scanView, @Nullable ReadableMap args) {
        if (scanView == null) {
            return;
        }
        // 注意, visible 初始值是 true, 表示显示基础组件
        boolean visible = true;
        try {
            // Only an explicit false hides the finder view. A missing key or a value that cannot
            // be read as a boolean keeps it visible.
            if (args != null && args.hasKey("visible") && !args.getBoolean("visible")) {
                visible = false;
            }
        } catch (Exception e) {}

        scanView.setFinderViewVisibility(visible);
    }

    /**
     * 暂停扫码
     * @param scanView 扫码 view
     * @param args 可选, 参数
     *             args.delay {double} 延时暂停, 默认为0
     */
    private void pauseScan(RETScanView scanView, @Nullable ReadableMap args) {
        if (scanView == null) {
            return;
        }
        // Same parsing as restartScan: the double delay is truncated toward zero and defaults to
        // 0.
        long delay = 0;
        try {
            if (args != null && args.hasKey("delay")) {
                delay = (long) args.getDouble("delay");
            }
        } catch (Exception e) {}

        scanView.pauseScan(delay);
    }

    /**
     * 启动扫码
     * @param scanView 扫码 view
     * @param args 可选, 参数
     *             args.delay {double} 延时启动, 默认为0
     */
    private void startScan(RETScanView scanView, @Nullable ReadableMap args) {
        if (scanView == null) {
            return;
        }
        // Same truncating delay parsing as pauseScan, defaulting to 0.
        long delay = 0;
        try {
            if (args != null && args.hasKey("delay")) {
                delay = (long) args.getDouble("delay");
            }
        } catch (Exception e) {}

        scanView.startScan(delay);
    }


    /**
     * JavaScript uses this name to look up the native component, so renaming it breaks the
     * JavaScript side.
     */
    @Override
    public String getName() {
        return "RETScanner";
    }
}
