package blecallback;

import bleexception.BleException;

/** Stand-in for the BLE library's notification callback under its readable names (see c.d_2). */
public abstract class BleNotifyCallback extends c.d_2 {
    public void onNotifySuccess() {
    }

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onNotifyTimeout();

    public abstract void onNotifyData(byte[] data);

    @Override
    public final void a() {
        onNotifySuccess();
    }

    @Override
    public final void a(e.a_2 exception) {
        onNotifyFailure(exception);
    }

    @Override
    public final void a(byte[] data) {
        onNotifyData(data);
    }
}
