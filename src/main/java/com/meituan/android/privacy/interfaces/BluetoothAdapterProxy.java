/*
 * Declares a facade over BluetoothAdapter in which most calls take a leading serviceName string
 * and carry permission tokens naming what they need. Scan starts and isScanning list "BlueTooth",
 * "BlueTooth.admin" and "Locate.once" together, while stopLeScan lists only the admin token, so
 * stopping asks for less than starting. getLeScanner hands out a separate BluetoothLeScannerProxy,
 * where the newer scanner calls live.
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

public interface BluetoothAdapterProxy {
    /**
     * Every permission named in allOf is listed as needed here; startLeScanByUuid carries the same
     * three tokens and narrows the scan to the given service UUIDs.
     */
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean startLeScan(String serviceName, BluetoothAdapter.LeScanCallback leScanCallback);

    @RequiresPermission("BlueTooth.admin")
    void stopLeScan(String serviceName, BluetoothAdapter.LeScanCallback leScanCallback);

    @RequiresPermission("BlueTooth")
    BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String serviceName, String name, UUID uuid) throws IOException;

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    BluetoothDevice getRemoteDevice(String serviceName, String address);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    BluetoothDevice getRemoteDevice(String serviceName, byte[] address);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean startLeScanByUuid(String serviceName, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback);

    /**
     * enable, disable, setName and checkBluetoothAddress take no serviceName; enable, disable and
     * checkBluetoothAddress also carry no permission token.
     */
    boolean enable();

    boolean disable();

    @RequiresPermission("BlueTooth")
    boolean getProfileProxy(String serviceName, Context context, BluetoothProfile.ServiceListener listener, int profile);

    @RequiresPermission("BlueTooth")
    BluetoothServerSocket listenUsingRfcommWithServiceRecord(String serviceName, String name, UUID uuid) throws IOException;

    @RequiresPermission("BlueTooth.admin")
    boolean setName(String name);

    /**
     * Marked for API 21, the level from which BluetoothLeScanner exists; it carries no token
     * itself, since the tokens sit on the scanner's own methods.
     */
    @RequiresApi(api = 21)
    BluetoothLeScannerProxy getLeScanner(String serviceName);

    @RequiresPermission("BlueTooth")
    boolean isLeSupported(String serviceName);

    @RequiresPermission("BlueTooth")
    boolean setDiscoverable(String serviceName);

    boolean checkBluetoothAddress(String address);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    boolean isScanning(String serviceName);

    @RequiresPermission("BlueTooth.admin")
    BluetoothLeAdvertiser getBluetoothLeAdvertiser(String serviceName);

    @RequiresPermission("BlueTooth")
    int getConnectionState(String serviceName);

    /**
     * Counterpart of getProfileProxy: pass the same profile constant and the proxy delivered to
     * its ServiceListener; unlike the acquiring call it takes no serviceName and no token.
     */
    void closeProfileProxy(int profile, BluetoothProfile proxy);

    @RequiresPermission(allOf = {"BlueTooth", "Phone.read"})
    String getAddressFor(String serviceName);

    @RequiresPermission("BlueTooth.admin")
    boolean cancelDiscovery(String serviceName);

    @RequiresPermission("BlueTooth")
    int getProfileState(String serviceName, int profile);

    @RequiresPermission("BlueTooth.admin")
    boolean removeBond(String serviceName);

    @RequiresPermission("BlueTooth")
    String getName(String serviceName);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    Set<BluetoothDevice> getBondedDevices(String serviceName);
}
