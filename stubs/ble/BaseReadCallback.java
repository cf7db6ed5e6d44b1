package ble;

/** Stand-in for the BLE library's read callback under another readable form (see c.e_2). */
public abstract class BaseReadCallback extends c.e_2 {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFail();

    @Override
    public final void a(byte[] data) {
        onReadSuccess(data);
    }

    @Override
    public final void a() {
        onReadFail();
    }
}
