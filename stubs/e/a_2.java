package e;

import bleexception.BleException;

/** Stand-in for the BLE library's exception under its shortened name (see bleexception.BleException). */
public class a_2 extends BleException {
    public a_2(int code, String description) {
        super(code, description);
    }
}
