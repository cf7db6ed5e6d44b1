package a;

/** Stand-in for the BLE library's manager holder: the one manager (see b_2). */
public final class a_2 {
    public static final b_2 a = new b_2();
}
