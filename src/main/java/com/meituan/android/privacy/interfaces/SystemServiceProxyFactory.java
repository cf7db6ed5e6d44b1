/*
 * Hands out the proxy and Mt-prefixed types for system services, most keyed by a Context plus a
 * serviceName string. Getters marked nullable may return null, so callers check before use. The
 * Bluetooth LE scanner comes either bound to a name through getBluetoothLeScannerFor or unbound
 * through getBluetoothLeScanner, whose methods then take the name on each call.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.Nullable;

public interface SystemServiceProxyFactory {
    @Nullable
    LocationManagerProxy getLocationManager(Context context, String serviceName);

    @Nullable
    AccountManagerProxy getAccountManager(Context context, String serviceName);

    @Nullable
    MtTelephonyManager getTelephonyManager(Context context, String serviceName);

    @Nullable
    ConnectivityManagerProxy getConnectivityManager(Context context, String serviceName);

    /**
     * The clipboard getters differ in inputs: by package with a ByteToHexTransform, by serviceName
     * with one, by serviceName alone, or getClipboardManager with only a Context.
     */
    ClipboardByPackageProxy getClipboardByPackage(Context context, ByteToHexTransform transform);

    ClipboardProxy getClipboard(Context context, final String serviceName,  ByteToHexTransform transformer);

    ClipboardProxy getClipboardProxy(Context context, String serviceName);

    MediaRecorderProxy getMediaRecorder(String serviceName);

    @Nullable
    MtBluetoothAdapter getBluetoothAdapterByName(String serviceName);

    @Nullable
    BluetoothProfileProxy getBluetoothProfile(Context context, String serviceName);

    @Nullable
    BluetoothLeScannerProxy getBluetoothLeScannerFor(String serviceName);

    BluetoothLeScannerByNameProxy getBluetoothLeScanner();

    ClipboardByPackageProxy getClipboardManager(Context context);

    @Nullable
    ContentResolverProxy getContentResolver(Context context, String serviceName);

    @Nullable
    MtWifiManager getWifiManager(Context context, String serviceName);

    MtSensorManager getSensorManager(Context context, String serviceName);

    /**
     * Takes the same audio parameters as the AudioRecord constructor, plus a leading clazz string.
     */
    AudioRecordProxy createAudioRecord(String clazz, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes);

    /**
     * Cameras open three ways: with no id, by numeric cameraId, or by wrapping an existing Camera
     * instance.
     */
    CameraProxy openCamera(String clazz);

    CameraProxy openCameraById(String serviceName, int cameraId);

    CameraProxy openCameraWithDevice(String serviceName, Camera camera);

    CameraManagerProxy getCameraManager(Context context, String serviceName);

    BluetoothAdapterProxy getBluetoothAdapter();

    BluetoothManagerProxy getBluetoothManager(Context context);

    MtPackageManager getPackageManager(Context context, String serviceName);

    MtActivityManager getActivityManager(Context context, String callerName);
}
