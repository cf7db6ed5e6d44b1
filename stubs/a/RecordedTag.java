package a;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the BLE stand-in (the radio and the temperature tag are devices): one tag within reach, answering
 * from its recorded state. Reads return the recorded characteristic values; writes are kept (last value per
 * characteristic, and a log); enabling notifications on FFF3 sends the recorded history for the index range
 * last written to FFF4, as pages of a little-endian start index and 1/100 degree little-endian readings,
 * as many as the MTU holds; on other characteristics it sends the recorded value once.
 */
public class RecordedTag {
    static final String FFF3 = "0000fff3-0000-1000-8000-00805f9b34fb";
    static final String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    public final BluetoothDevice device;
    public final byte[] advert;
    public final int rssi;
    public final String service = "00001809-0000-1000-8000-00805f9b34fb";
    /** Characteristic UUID to the value the tag answers to a read. */
    public final Map<String, byte[]> values = new HashMap<>();
    /** Recorded readings: index to 1/100 degree. */
    public final TreeMap<Integer, Integer> history = new TreeMap<>();
    /** Characteristic UUID to the last value written to it. */
    public final Map<String, byte[]> written = new HashMap<>();
    public final List<String> writeLog = new ArrayList<>();

    public RecordedTag(BluetoothDevice device, byte[] advert, int rssi) {
        this.device = device;
        this.advert = advert;
        this.rssi = rssi;
    }

    public byte[] read(String characteristic) {
        return values.get(characteristic);
    }

    public void write(String characteristic, byte[] data) {
        written.put(characteristic, data);
        writeLog.add(characteristic);
    }

    public List<byte[]> notifications(String characteristic, int mtu) {
        List<byte[]> packets = new ArrayList<>();
        byte[] range = written.get(FFF4);
        if (FFF3.equals(characteristic) && range != null && range.length >= 8) {
            ByteBuffer r = ByteBuffer.wrap(range).order(ByteOrder.LITTLE_ENDIAN);
            int start = r.getInt(0);
            int end = r.getInt(4);
            int perPage = Math.max(1, (mtu - 7) / 2);
            for (int first = start; first <= end; first += perPage) {
                int last = Math.min(end, first + perPage - 1);
                ByteBuffer page = ByteBuffer.allocate(4 + 2 * (last - first + 1)).order(ByteOrder.LITTLE_ENDIAN);
                page.putInt(first);
                for (int index = first; index <= last; index++) {
                    Integer value = history.get(index);
                    page.putShort((short) (value == null ? 0 : value));
                }
                packets.add(page.array());
            }
        } else if (values.containsKey(characteristic)) {
            packets.add(values.get(characteristic));
        }
        return packets;
    }
}
