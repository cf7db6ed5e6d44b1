package blecallback;

import bleexception.BleException;

/** Stand-in for the BLE library's write callback under its readable names (see c.h). */
public abstract class BleWriteCallback extends c.h {
    public abstract void onWriteSuccess(byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);

    @Override
    public final void a(byte[] justWrite) {
        onWriteSuccess(justWrite);
    }

    @Override
    public final void a(e.a_2 exception) {
        onWriteFailure(exception);
    }
}
