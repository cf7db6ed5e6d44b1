package creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.velviria.fastble.data.BleDevice;

/** Stand-in for the BLE library's Parcelable creator of BleDevice. */
public class BleDeviceCreator implements Parcelable.Creator<BleDevice> {
    @Override
    public BleDevice createFromParcel(Parcel in) {
        return new BleDevice(in);
    }

    @Override
    public BleDevice[] newArray(int size) {
        return new BleDevice[size];
    }
}
