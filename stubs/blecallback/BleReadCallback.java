package blecallback;

/** Stand-in for the BLE library's read callback under its readable names (see c.e_2). */
public abstract class BleReadCallback extends c.e_2 {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure();

    @Override
    public final void a(byte[] data) {
        onReadSuccess(data);
    }

    @Override
    public final void a() {
        onReadFailure();
    }
}
