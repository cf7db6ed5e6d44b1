package callbacks;

/** Stand-in for the BLE library's write callback under another readable form (see c.h). */
public abstract class BaseWriteCallback extends c.h {
    public abstract void onSuccess(byte[] justWrite);

    public abstract void onFailure(e.a_2 exception);

    @Override
    public final void a(byte[] justWrite) {
        onSuccess(justWrite);
    }

    @Override
    public final void a(e.a_2 exception) {
        onFailure(exception);
    }
}
