/*
 * Adapter-level and device-level Bluetooth operations; most take a leading permission string and
 * are tagged with the permission names they need. It covers turning the adapter on and off,
 * bonding, classic and BLE scanning, RFCOMM server sockets, remote device lookup, profile proxies
 * and advertising. It also hands out a BleScanner for the newer scan calls.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public interface BluetoothProxy {
    /**
     * Enabling and disabling the adapter take no permission string and carry no permission tag.
     */
    boolean enableAdapter();

    boolean disableAdapter();

    @RequiresPermission("BlueTooth")
    boolean isSupportedProfile(String permission);

    @RequiresPermission("BlueTooth.admin")
    boolean createBond(String permission);

    @RequiresPermission("BlueTooth.admin")
    boolean removeBond(String permission);

    @RequiresPermission(allOf = {"BlueTooth", "Phone.read"})
    String getDeviceAlias(String permission);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean startBleScan(String permission);

    /**
     * Both LE scan starts take a LeScanCallback; stopLeScan below takes that same callback object
     * to stop the matching scan.
     */
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean startLeScan(String permission, BluetoothAdapter.LeScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean startLeScanByUuids(String permission, UUID[] uuids, BluetoothAdapter.LeScanCallback mCallback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    Set<BluetoothDevice> getBondedDevices(String permission);

    /**
     * Both RFCOMM listeners can throw IOException when the server socket cannot be created.
     */
    @RequiresPermission("BlueTooth")
    BluetoothServerSocket listenUsingRfcomm(String permission, String serviceName, UUID uuid) throws IOException;

    @RequiresPermission("BlueTooth")
    BluetoothServerSocket listenUsingInsecureRfcomm(String permission, String serviceName, UUID uuid) throws IOException;

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    BluetoothDevice getRemoteDevice(String permission, String address);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    BluetoothDevice getRemoteDeviceFromBytes(String permission, byte[] bytes);

    @RequiresPermission("BlueTooth.admin")
    void stopLeScan(String permission, BluetoothAdapter.LeScanCallback scanCallback);

    @RequiresPermission("BlueTooth.admin")
    boolean cancelBond(String permission);

    @RequiresPermission("BlueTooth")
    String getAddress(String permission);

    @RequiresPermission("BlueTooth")
    boolean getProfileProxy(String permission, Context context, BluetoothProfile.ServiceListener listener, int profile);

    @RequiresPermission("BlueTooth")
    int getDeviceType(String permission);

    @RequiresPermission("BlueTooth")
    int getProfileConnectionState(String permission, int profile);

    /**
     * Closing a profile proxy needs neither a permission string nor a tag; the proxy comes from
     * the listener given to getProfileProxy.
     */
    void closeProfileProxy(int profile, BluetoothProfile proxy);

    @RequiresPermission("BlueTooth")
    boolean isDeviceConnected(String permission);

    @RequiresPermission("BlueTooth.admin")
    BluetoothLeAdvertiser getBleAdvertiser(String permission);

    /**
     * Tagged with a required API level of 21 instead of a permission name; the returned BleScanner
     * carries its own tag on each method.
     */
    @RequiresApi(api = 21)
    BleScanner getBleScanner(String permission);

    /**
     * Reports the enabled state for the given permission string and has no permission tag.
     */
    boolean isEnabledFor(String permission);
}
