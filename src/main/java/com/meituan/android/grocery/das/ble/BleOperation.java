/*
 * Base type for Bluetooth LE operations driven from React Native: subclasses implement start and
 * execute, which report completion through a bridge Callback. Each instance keeps the BleManager
 * it was built with and its own AtomicInteger counter starting at zero. The helpers reach
 * Bluetooth through BleContextHolder.appContext, so that static context must be set before either
 * helper runs.
 */
package com.meituan.android.grocery.das.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BleOperation {

    protected BleManager manager;
    /**
     * Per-instance counter, so separate operations never share a sequence.
     */
    protected AtomicInteger sequence = new AtomicInteger();

    public BleOperation(BleManager manager) {
        this.manager = manager;
    }

    public abstract void start(Callback callbackWhenDone);

    public abstract void execute(ReadableArray readArray, int sequenceKey, ReadableMap numConverter, Callback callbackWhenDoneCallback);

    @Nullable
    protected BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) BleContextHolder.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    @Nullable
    protected BluetoothLeScanner getBluetoothLeScanner() {
        // Yields null when either the system service or its adapter is absent.
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.getBluetoothLeScanner();
        }
        return null;
    }
}
