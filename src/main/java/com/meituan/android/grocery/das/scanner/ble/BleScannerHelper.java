/*
 * Tracks one connected Bluetooth HID scanner in static state and forwards its state changes and
 * decoded barcodes to JavaScript as device events. initialize registers a receiver for ACL
 * connect, ACL disconnect and adapter state broadcasts, and it creates the input parser whose
 * callback emits scan results. connectedDevice is the shared cache: the receiver and the
 * bonded-device detection write it, and the key filter and the event payloads read it. Key events
 * reach the parser only after setKeyHookEnabled has wrapped an AppCompatActivity's window callback
 * by reflection. Every event goes to the React context that was added most recently.
 */
package com.meituan.android.grocery.das.scanner.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.WindowCallbackWrapper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Window;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleScannerHelper {
    private static final String TAG = "BleScannerDeviceHelper";
    /**
     * The cached scanner, where null means no scanner is known. An ACL connect sets it
     * (peripherals only) and so does detection; a disconnect of that device or the adapter turning
     * off clears it.
     */
    private static BluetoothDevice connectedDevice;
    private static ScannerInputParser inputParser;

    /**
     * Starts as true, and the first initialize call flips it to false, so the receiver and the
     * parser are created once per process.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(true);
    /**
     * Lifecycle callbacks write this list while emitters read it, and the copy-on-write list needs
     * no lock for that. The same context can appear more than once, and the last element is the
     * event target.
     */
    private static final CopyOnWriteArrayList<ReactApplicationContext> reactContexts = new CopyOnWriteArrayList<>();
    /**
     * JavaScript subscribes to these event names: state events carry createStateMap payloads and
     * result events carry barcode maps.
     */
    private static final String EVENT_SCANNER_STATE = "rn_das_scanner_state";
    private static final String EVENT_SCANNER_RESULT = "rn_das_scanner_result";

    private static final int BLUETOOTH_CONNECT_REQUEST_CODE = 1;

    /**
     * The values sent to JavaScript in the "state" field of a state map.
     */
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;

    public static void initialize(ReactApplicationContext context) {
        if (initialized.compareAndSet(true, false)) {
            // The receiver is registered on the application context so that it outlives any single
            // activity.
            Application application = (Application) context.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    try {
                        switch (action) {
                            case BluetoothAdapter.ACTION_STATE_CHANGED:
                                // A missing extra defaults to 0, which is neither off state, so
                                // the broadcast is ignored.
                                int i = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                                if (i == BluetoothAdapter.STATE_OFF || i == BluetoothAdapter.STATE_TURNING_OFF) {
                                    if (connectedDevice == null) {
                                        Log.d(TAG, "onReceive: ACTION_STATE_CHANGED mConnectedDevice is null!");
                                        return;
                                    }
                                    Log.d(TAG, "onReceive: ACTION_STATE_CHANGED mConnectedDevice:" + connectedDevice.getName() +
                                        " address:" + connectedDevice.getAddress());
                                    // The event is built before the cache is cleared, so its
                                    // payload still carries the lost device's address and name.
                                    emitToJs(EVENT_SCANNER_STATE, createStateMap(STATE_DISCONNECTED));
                                    connectedDevice = null;
                                }
                                break;
                            case BluetoothDevice.ACTION_ACL_CONNECTED:
                                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                // Only a device whose major class is peripheral replaces the
                                // cache; any other device leaves it unchanged.
                                if (isHidPeripheral(device)) {
                                    connectedDevice = device;
                                }
                                Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED device:" + device.getName() + " address:" + device.getAddress());
                                if (connectedDevice != null) {
                                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED mConnectedDevice:" + connectedDevice.getName() +
                                        " address:" + connectedDevice.getAddress());
                                } else {
                                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED mConnectedDevice is null!");
                                }
                                // Connected is emitted only when this device's address equals the
                                // cached one, which means it was just accepted as a peripheral or
                                // it is the known scanner reconnecting.
                                if (isConnectedDevice(device)) {
                                    emitToJs(EVENT_SCANNER_STATE, createStateMap(STATE_CONNECTED));
                                }
                                break;
                            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                Log.d(TAG, "onReceive: ACTION_ACL_DISCONNECTED device:" + device.getName() + " address:" + device.getAddress());
                                if (connectedDevice == null) {
                                    Log.d(TAG, "onReceive: ACTION_ACL_DISCONNECTED mConnectedDevice is null!");
                                    return;
                                }
                                Log.d(TAG, "onReceive: mConnectedDevice:" + connectedDevice.getName() +
                                    " address:" + connectedDevice.getAddress());
                                // Disconnects of other devices are ignored. Only the cached
                                // address clears the cache, and the event is again emitted before
                                // the clear.
                                if (isConnectedDevice(device)) {
                                    emitToJs(EVENT_SCANNER_STATE, createStateMap(STATE_DISCONNECTED));
                                    connectedDevice = null;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception inside the handler is logged and that broadcast is
                        // dropped, so the receiver stays registered.
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }, intentFilter);
            // emitScanResult is the parser's callback for each decoded string.
            inputParser = new ScannerInputParser(BleScannerHelper::emitScanResult);
        }
    }

    private static void emitScanResult(String code) {
        Log.d(TAG, "ScannerInputParser barcode:" + code);
        // A scan result is dropped when no scanner is cached, so a code that arrives after a
        // disconnect is never sent.
        if (connectedDevice != null) {
            WritableMap result = Arguments.createMap();
            // The timestamp is a string of epoch milliseconds, the same format that state events
            // use.
            result.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            result.putString("address", connectedDevice.getAddress());
            try {
                // getName has its own guard, so if it fails the map still carries the address and
                // the result, only without a name.
                result.putString("name", connectedDevice.getName());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            result.putString("result", code);
            emitToJs(EVENT_SCANNER_RESULT, result);
        }
    }

    /**
     * Example: with a cached device, createStateMap(STATE_CONNECTED) gives state 1, the current
     * milliseconds as a string, the address and the name. With no cached device it gives only the
     * state and the timestamp.
     */
    public static WritableMap createStateMap(int state) {
        WritableMap stateMap = Arguments.createMap();
        stateMap.putInt("state", state);
        stateMap.putString("timestamp", String.valueOf(System.currentTimeMillis()));
        if (connectedDevice != null) {
            stateMap.putString("address", connectedDevice.getAddress());
            try {
                stateMap.putString("name", connectedDevice.getName());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return stateMap;
    }

    public static void addReactContext(ReactApplicationContext reactApplicationContext) {
        Log.d(TAG, "addReactApplicationContext");
        reactContexts.add(reactApplicationContext);
    }

    public static void removeReactContext(ReactApplicationContext reactApplicationContext) {
        Log.d(TAG, "removeReactApplicationContext");
        reactContexts.remove(reactApplicationContext);
    }

    /**
     * The most recently added context wins. If no host is resumed the result is null, and callers
     * then drop their events.
     */
    private static ReactApplicationContext getLatestReactContext() {
        return reactContexts.isEmpty() ? null : reactContexts.get(reactContexts.size() - 1);
    }

    /**
     * msg is the event name that JavaScript listens for.
     */
    private static void emitToJs(String msg, WritableMap data) {
        Log.d(TAG, "postMsg msg:" + msg);
        ReactApplicationContext reactApplicationContext = getLatestReactContext();
        if (reactApplicationContext == null) {
            return;
        }
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(msg, data);
    }

    @SuppressLint("RestrictedApi")
    private static void hookKeyDispatch(@NonNull final AppCompatActivity activity) {
        AppCompatDelegate delegate = activity.getDelegate();
        //获取appCompatDelegate中的字段
        Field delegateCallbackField;
        try {
            // With no target class and no end class, only the delegate's runtime class is
            // searched, and the lookup also makes the field accessible.
            delegateCallbackField = ReflectionUtils.findDeclaredField(delegate, null, "mAppCompatWindowCallback", null);
            Object delegateCallback = delegateCallbackField.get(delegate);
            if (delegateCallback == null) {
                return;
            }
            Object activityFromWrapper = ReflectionUtils.getFieldValueOfClass(delegateCallback, WindowCallbackWrapper.class, "mWrapped");
            if (activityFromWrapper != activity) {
                Log.d(TAG, "callback already replaced!");
                return;
            }
            // The new wrapper wraps the existing AppCompat callback, so afterwards the delegate's
            // callback no longer wraps the activity directly; that is how a later enable or
            // restore detects the hook.
            Window.Callback windowCallback = new WindowCallbackWrapper((Window.Callback) delegateCallback) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    try {
                        ReactApplicationContext reactContext = getLatestReactContext();
                        // The parser gets a key only when the latest React context is showing this
                        // activity and the key comes from the cached scanner's input device.
                        if (reactContext != null && reactContext.getCurrentActivity() == activity
                            && inputParser != null && isBleScannerEvent(event)) {
                            inputParser.onKeyEvent(event);
                        }
                        // Every event still goes on down the chain, so the scanner's keystrokes
                        // also reach the focused view.
                        return super.dispatchKeyEvent(event);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        return super.dispatchKeyEvent(event);
                    }
                }
            };
            Window window = activity.getWindow();
            // The window and the delegate field are both pointed at the same wrapper, and
            // restoreKeyDispatch reverses both.
            window.setCallback(windowCallback);
            delegateCallbackField.set(delegate, windowCallback);
            Log.i(TAG, "hookDispatchKeyEvent complete");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @SuppressLint("RestrictedApi")
    private static void restoreKeyDispatch(@NonNull final AppCompatActivity activity) {
        AppCompatDelegate delegate = activity.getDelegate();
        //获取appCompatDelegate中的字段
        Field delegateCallbackField;
        try {
            delegateCallbackField = ReflectionUtils.findDeclaredField(delegate, null, "mAppCompatWindowCallback", null);
            delegateCallbackField.setAccessible(true);
            Object delegateCallback = delegateCallbackField.get(delegate);
            if (delegateCallback == null) {
                return;
            }
            Field wrappedField = ReflectionUtils.findDeclaredField(delegateCallback, WindowCallbackWrapper.class, "mWrapped", null);
            Object wrappedCallback = ReflectionUtils.readFieldValue(delegateCallback, wrappedField);
            if (wrappedCallback == null) {
                return;
            }
            // If the callback still wraps the activity directly, no hook is installed and there is
            // nothing to restore.
            if (wrappedCallback == activity) {
                Log.d(TAG, "callback not need restore!");
                return;
            }
            Window window = activity.getWindow();
            window.setCallback((Window.Callback) wrappedCallback);
            delegateCallbackField.set(delegate, wrappedCallback);
            Log.i(TAG, "restoreHookDispatchKeyEvent complete");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static boolean isBleScannerEvent(KeyEvent event) {
        Log.i(TAG, "isBleScannerDeviceEvent event device name:" + event.getDevice().getName() +
            ",mConnectedDevice:" + (connectedDevice != null ? connectedDevice.getName() : null));
        // Matching is by substring: an input device named "Scanner X Keyboard" matches a cached
        // device named "Scanner X".
        return connectedDevice != null && event.getDevice().getName().contains(connectedDevice.getName());
    }

    private static boolean isConnectedDevice(BluetoothDevice target) {
        // Two devices count as the same when their addresses are equal; a missing cache, cached
        // address or target gives false.
        return connectedDevice != null && connectedDevice.getAddress() != null && target != null
            && connectedDevice.getAddress().equals(target.getAddress());
    }

    public static boolean isScannerConnected() {
        Log.d(TAG, "detectBleScannerDevice");
        // Any failure while checking is reported as not connected.
        try {
            ReactApplicationContext reactContext = getLatestReactContext();
            // With no resumed host or activity there is nothing to ask for a permission, so
            // detection runs directly.
            if (reactContext == null || reactContext.getCurrentActivity() == null) {
                return detectConnectedScanner();
            }
            return detectScannerForActivity(reactContext.getCurrentActivity());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * A cached device answers at once. Otherwise the BLUETOOTH_CONNECT permission decides: if
     * granted, bonded devices are scanned; on Android 12 and later with a permission-aware
     * activity, the permission is requested and false is returned now; in any other case the scan
     * runs anyway.
     */
    public static boolean detectScannerForActivity(Activity activity) {
        Log.i(TAG, "detectBleScannerDevice activity mConnectedDevice:" + (connectedDevice != null ? connectedDevice.getName() : "null"));
        if (connectedDevice != null) {
            return true;
        }
        int permissionResult = android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT");
        if (permissionResult == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "detectBleScannerDevice activity permission has granted");
            return detectConnectedScanner();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && activity instanceof PermissionAwareActivity) {
            // request permission
            PermissionAwareActivity permissionAwareActivity = (PermissionAwareActivity) activity;
            permissionAwareActivity.requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT"}, BLUETOOTH_CONNECT_REQUEST_CODE
                , (requestCode, permissions, grantResults) -> onPermissionResult(requestCode, permissions, grantResults));
            // The scan triggered by the permission answer only fills the cache, so JavaScript has
            // to ask again to see the result.
            return false;
        }
        return detectConnectedScanner();
    }

    private static boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "detectBleScannerDevice activity requestPermissionResult:" + Arrays.toString(grantResults));
        if (requestCode == BLUETOOTH_CONNECT_REQUEST_CODE) {
            // The scan runs whatever was granted; its return value is discarded and only the cache
            // update remains.
            detectConnectedScanner();
        }
        return false;
    }

    @SuppressLint({"DiscouragedPrivateApi", "MissingPermission"})
    private static boolean detectConnectedScanner() {
        Log.i(TAG, "detectBleScannerDeviceInner mConnectedDevice:" + (connectedDevice != null ? connectedDevice.getName() : "null"));
        if (connectedDevice != null) {
            return true;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        Set<BluetoothDevice> bondedDevices;
        try {
            bondedDevices = bluetoothAdapter.getBondedDevices();
        } catch (Throwable t) {
            Log.e(TAG, "detectBleScannerDevice: " + t.getMessage(), t);
            return false;
        }
        if (bondedDevices != null && bondedDevices.size() > 0) {
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                method.setAccessible(true);
                for (BluetoothDevice device : bondedDevices) {
                    // A null result from the reflective call counts as not connected.
                    Boolean isConnected = (Boolean) method.invoke(device);
                    if (isConnected != null && isConnected) {
                        Log.i(TAG, "detectBleScannerDevice => name:" + device.getName() + ", address:" + device.getAddress() +
                            ", type:" + device.getType() + ", isConnected:" + isConnected);
                        if (isHidPeripheral(device) && isInputDeviceMatch(device)) {
                            connectedDevice = device;
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure of the reflective lookup or call ends the scan, and it reports false.
                Log.e(TAG, "isScannerConnect: " + e.getMessage(), e);
            }
            return false;
        } else {
            return false;
        }
    }

    private static boolean isInputDeviceMatch(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // 当没有对应的 InputDevice 时，getDevice 返回的 device 是 null
        for (int deviceId : InputDevice.getDeviceIds()) {
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            Log.d(TAG, "InputDevice.getDevice:" + inputDevice);
            String inputDeviceName = inputDevice != null ? inputDevice.getName() : null;
            // A match uses the same substring rule as isBleScannerEvent, so the key filter later
            // accepts this device's keystrokes.
            if (inputDeviceName != null && inputDeviceName.contains(device.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHidPeripheral(BluetoothDevice device) {
        // A device with no Bluetooth class is not treated as a peripheral.
        return device != null && device.getBluetoothClass() != null &&
            device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL;
    }

    public static void setKeyHookEnabled(@NonNull ReactApplicationContext reactContext, boolean enable) {
        // Hooking needs an AppCompatActivity, so any other current activity, or none, makes this
        // call do nothing.
        if (!(reactContext.getCurrentActivity() instanceof AppCompatActivity)) {
            return;
        }
        if (enable) {
            hookKeyDispatch((AppCompatActivity) reactContext.getCurrentActivity());
        } else {
            restoreKeyDispatch((AppCompatActivity) reactContext.getCurrentActivity());
        }
    }
}
