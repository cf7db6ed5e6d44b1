package c;

/** Stand-in for the BLE library's MTU callback (see a.b_2): failure or success. */
public abstract class c_2 {
    public abstract void a(e.a_2 exception);

    public abstract void a();
}
