package f;

import java.util.UUID;

/** Stand-in for the BLE library's scan rule: service filter, names, mac, auto-connect, fuzzy and timeout (ms). */
public class i {
    public UUID[] a;
    public String[] b;
    public String c;
    public boolean d;
    public boolean e;
    public long f = 10000;
}
