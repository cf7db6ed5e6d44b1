package bleexception;

/**
 * Stand-in for the BLE library's exception (FastBle-like, outside code; the radio is a device): a code and a
 * description. The library's shortened names (e.a_2, e.d_2) extend it.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
