package g;

import android.util.Log;

/** Stand-in for the BLE library's logger: a switch and an error line. */
public class a_2 {
    public static boolean a;

    public static void b(String message) {
        if (a) {
            Log.e("FastBle", message);
        }
    }
}
