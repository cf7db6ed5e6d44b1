package e;

/** Stand-in for the BLE library's "other" exception (code 102), e.g. a device that is not connected. */
public class d_2 extends a_2 {
    public d_2(String description) {
        super(102, description);
    }
}
