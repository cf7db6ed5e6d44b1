/*
 * JS calls to connect, write and read become Pending entries, which enqueue posts to a main-thread
 * handler. next() starts the head of the queue only when nothing is in flight. The GATT callbacks
 * post back into done() or fail(), which answer the JS callback and call next() again. queue,
 * current and gatt are touched only on that handler's thread. A connect is answered only after
 * service discovery, and calls queued behind it wait for that answer; a read or write with no
 * connection fails with "Not connected".
 */
package com.meituan.android.grocery.das.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * The React Native BLE module that the "das-ble" package creates: JS connects to one BLE device and writes and
 * reads its characteristics (service and characteristic UUIDs in short or full form, {@link BleUuidUtils}).
 * Each call becomes {@link BleRequest}s that run one at a time on the device's BluetoothGatt, on the main
 * thread. Writes go out in 20-byte packets; a read of several packets is collected in a {@link PacketBuffer}.
 * The JS callback gets an error text, or null and the answer (bytes as an array of ints). It also hands its
 * application context to the BLE operations ({@link BleOperation} reads it from {@link BleContextHolder}).
 */
public class BleManager extends ReactContextBaseJavaModule {
    /**
     * Writes are split into packets of this size, the payload of the default ATT MTU; the read
     * overflow error also names 20 bytes.
     */
    private static final int PACKET_SIZE = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests waiting to run, in call order. current is the one whose GATT callback is awaited,
     * or null when idle.
     */
    private final LinkedList<Pending> queue = new LinkedList<>();
    private Pending current;
    /**
     * The single device connection. A new connect closes the previous one first, and a disconnect
     * of this gatt clears it.
     */
    private BluetoothGatt gatt;

    /** A queued request with the JS callback it answers: its device (connect), or where its read packets go. */
    private static class Pending {
        final BleRequest request;
        final Callback callback;
        final BluetoothDevice device;
        final PacketBuffer packets;
        /**
         * last is true only for a connect and for the final packet of a write. That means each JS
         * call answers success once, since a React Native callback may be invoked only once.
         */
        final boolean last;

        Pending(BleRequest request, Callback callback, BluetoothDevice device, PacketBuffer packets, boolean last) {
            this.request = request;
            this.callback = callback;
            this.device = device;
            this.packets = packets;
            this.last = last;
        }
    }

    public BleManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // Stored statically so BLE operations created elsewhere can get a context without a
        // reference to this module; a later module instance overwrites it.
        BleContextHolder.appContext = reactContext.getApplicationContext();
    }

    @Nonnull
    @Override
    public String getName() {
        return "BleManager";
    }

    @ReactMethod
    public void connect(String address, Callback callback) {
        BluetoothManager manager = (BluetoothManager) getReactApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // A missing Bluetooth service, no adapter or a disabled adapter gets an immediate error,
        // and nothing is queued.
        if (adapter == null || !adapter.isEnabled()) {
            callback.invoke("Bluetooth is not enabled");
        } else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.invoke("Invalid address " + address);
        } else {
            enqueue(new Pending(new BleRequest(null, null, BleRequest.TYPE_CONNECT), callback,
                    adapter.getRemoteDevice(address), null, true));
        }
    }

    @ReactMethod
    public void write(String serviceUUID, String characteristicUUID, ReadableArray message, Callback callback) {
        byte[] data = new byte[message.size()];
        for (int i = 0; i < data.length; i++) {
            // Each JS number is cut to its low 8 bits: 255 becomes -1 and 256 becomes 0.
            data[i] = (byte) message.getInt(i);
        }
        try {
            // Both UUIDs are parsed before any packet is queued, so a bad UUID answers the error
            // and nothing is sent.
            UUID service = BleUuidUtils.toUuid(serviceUUID);
            UUID characteristic = BleUuidUtils.toUuid(characteristicUUID);
            int start = 0;
            // A do-while so that an empty message still queues one empty packet. For 45 bytes the
            // packets are 0–20, 20–40 and 40–45; start reaches 60 on the third, so only that
            // packet has last set.
            do {
                byte[] packet = Arrays.copyOfRange(data, start, Math.min(data.length, start + PACKET_SIZE));
                start += PACKET_SIZE;
                enqueue(new Pending(new BleRequest(service, characteristic, packet, BleRequest.TYPE_WRITE), callback,
                        null, null, start >= data.length));
            } while (start < data.length);
        } catch (IllegalArgumentException e) {
            callback.invoke(e.getMessage());
        }
    }

    /** Reads the characteristic packetCount times (at least once) and answers the packets joined. */
    @ReactMethod
    public void read(String serviceUUID, String characteristicUUID, int packetCount, Callback callback) {
        try {
            UUID service = BleUuidUtils.toUuid(serviceUUID);
            UUID characteristic = BleUuidUtils.toUuid(characteristicUUID);
            // One PacketBuffer is shared by all read requests of this call, so their answers join
            // in order; a packetCount of 0 or less is treated as 1.
            PacketBuffer packets = new PacketBuffer(characteristicUUID, Math.max(1, packetCount));
            for (int i = 0; i < packets.packetCount; i++) {
                enqueue(new Pending(new BleRequest(service, characteristic, BleRequest.TYPE_READ), callback,
                        null, packets, false));
            }
        } catch (IllegalArgumentException e) {
            callback.invoke(e.getMessage());
        }
    }

    private void enqueue(Pending pending) {
        // Posting runs the add and next() on the main thread whichever thread the bridge calls
        // from, which keeps queue and current single-threaded.
        handler.post(() -> {
            queue.add(pending);
            next();
        });
    }

    private void next() {
        // Only one GATT operation runs at a time: while current is set, new entries wait until
        // done() or fail() calls next().
        if (current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        BleRequest request = current.request;
        try {
            if (request.getType() == BleRequest.TYPE_CONNECT) {
                if (gatt != null) {
                    gatt.close();
                }
                // autoConnect false asks for a direct connection. current stays set until the
                // state-change and service-discovery callbacks arrive.
                gatt = current.device.connectGatt(getReactApplicationContext(), false, gattCallback);
                return;
            }
            BluetoothGattService service = gatt != null ? gatt.getService(request.getServiceUuid()) : null;
            BluetoothGattCharacteristic characteristic =
                    service != null ? service.getCharacteristic(request.getCharacteristicUuid()) : null;
            // A missing connection, service or characteristic fails the request with text saying
            // which case occurred.
            if (characteristic == null) {
                fail(gatt == null ? "Not connected" : "Characteristic " + request.getCharacteristicUuid() + " not found");
            } else if (request.getType() == BleRequest.TYPE_WRITE
                    ? !characteristic.setValue(request.getValue()) || !gatt.writeCharacteristic(characteristic)
                    : !gatt.readCharacteristic(characteristic)) {
                fail("Request refused by " + request.getCharacteristicUuid());
            }
        } catch (SecurityException e) {
            // A missing Bluetooth permission throws SecurityException; turning it into fail()
            // keeps the queue moving.
            fail(e.getMessage());
        }
    }

    /** Ends the running request with an error; the rest of the same JS call is dropped. */
    private void fail(String error) {
        Pending failed = current;
        // current is cleared before answering so next() can start the following request. With
        // nothing in flight, for example a disconnect while idle, fail only calls next().
        current = null;
        if (failed != null) {
            // All entries of one JS call share the callback object, so this removes the rest of a
            // write's packets or a read's requests. The callback then runs once with only the
            // error text.
            queue.removeIf(pending -> pending.callback == failed.callback);
            failed.callback.invoke(error);
        }
        next();
    }

    private void done(int status, byte[] value) {
        Pending pending = current;
        // A callback that arrives with nothing in flight is ignored.
        if (pending == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail("GATT status " + status);
            return;
        }
        // Rejects an answer that would overflow the shared buffer before anything is appended to
        // it.
        if (pending.packets != null && value != null && value.length > pending.packets.buffer.remaining()) {
            fail("Answer longer than " + pending.packets.packetCount + " packets of 20 bytes");
            return;
        }
        current = null;
        if (pending.packets != null) {
            pending.packets.append(value);
            // Only the read that brings the count up to packetCount answers JS; earlier reads of
            // the same call stay silent.
            if (pending.packets.getCount().equals(pending.packets.packetCount)) {
                WritableArray answer = Arguments.createArray();
                // Only bytes up to position() are sent, and & 0xFF turns each signed byte into
                // 0–255, so -1 becomes 255.
                for (int i = 0; i < pending.packets.buffer.position(); i++) {
                    answer.pushInt(pending.packets.buffer.get(i) & 0xFF);
                }
                pending.callback.invoke(null, answer);
            }
        } else if (pending.last) {
            // Invoked with no arguments to mean success, for a connect or for the last write
            // packet.
            pending.callback.invoke();
        }
        next();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Closing on the handler keeps gatt on the main thread and runs after any step already
        // posted.
        handler.post(() -> {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        });
    }

    /**
     * These callbacks arrive off the main thread, and each one only posts its work to the handler.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // After a successful connect, the connect request stays current until
                    // onServicesDiscovered ends it through done().
                    if (!g.discoverServices()) {
                        fail("Service discovery refused");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The field is cleared only when this is the current connection, since a gatt
                    // that was replaced may still report its own disconnect.
                    if (g == gatt) {
                        gatt = null;
                    }
                    g.close();
                    // Fails whatever is in flight, including a pending connect, and drops the
                    // remaining requests of that call.
                    fail("Disconnected");
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Ends the connect request; any status other than GATT_SUCCESS fails it.
            handler.post(() -> done(status, null));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> done(status, null));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The value is read on the callback thread before posting, so done() gets the bytes of
            // this particular read.
            byte[] value = characteristic.getValue();
            handler.post(() -> done(status, value));
        }
    };
}
