/*
 * Holds one scanned Bluetooth device with its RSSI, raw scan record and timestamp, and makes it
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.velviria.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import creators.BleDeviceCreator;

/**
 * Data object containing the device
 */
public class BleDevice implements Parcelable {
    public final BluetoothDevice a;
    public final byte[] b;
    public final int c;
    public final long d;

    /**
     * Constructor
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.a = device;
        this.b = scanRecord;
        this.c = rssi;
        this.d = timestamp;
    }

    /**
     * Returns null, not empty text, when no device is held.
     */
    public final String a() {
        return a != null ? a.getName() : null;
    }

    public final String b() {
        return a != null ? a.getAddress() : null;
    }

    /**
     * Joins name and address into one key, so name "N" and address "A" give "NA". With no device
     * the result is the empty string rather than null.
     */
    public final String c() {
        return a != null ? a.getName() + a.getAddress() : "";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes the parcelable, then the byte array, then the int, then the long. The Parcel
        // constructor reads them back in this order, so the two must change together.
        dest.writeParcelable(a, flags);
        dest.writeByteArray(b);
        dest.writeInt(c);
        dest.writeLong(d);
    }

    /**
     * used to regenerate your object
     */
    public static final Creator<BleDevice> CREATOR = new BleDeviceCreator();

    /**
     * Constructor
     */
    public BleDevice(Parcel in) {
        this.a = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.b = in.createByteArray();
        this.c = in.readInt();
        this.d = in.readLong();
    }
}
