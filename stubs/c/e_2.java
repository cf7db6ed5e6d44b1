package c;

/** Stand-in for the BLE library's read callback (see a.b_2): the value read, or failure. */
public abstract class e_2 {
    public abstract void a(byte[] data);

    public abstract void a();
}
