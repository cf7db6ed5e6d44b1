package c;

/** Stand-in for the BLE library's write callback (see a.b_2): written, or failure. */
public abstract class h {
    public abstract void a(byte[] justWrite);

    public abstract void a(e.a_2 exception);
}
