package c;

/** Stand-in for the BLE library's notification callback (see a.b_2): enabled, failed, and each value. */
public abstract class d_2 {
    public abstract void a();

    public abstract void a(e.a_2 exception);

    public abstract void a(byte[] data);
}
