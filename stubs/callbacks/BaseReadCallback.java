package callbacks;

/** Stand-in for the BLE library's read callback under another readable form (see c.e_2). */
public abstract class BaseReadCallback extends c.e_2 {
    public abstract void onSuccess(byte[] data);

    public abstract void onFailure();

    @Override
    public final void a(byte[] data) {
        onSuccess(data);
    }

    @Override
    public final void a() {
        onFailure();
    }
}
