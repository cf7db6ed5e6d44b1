package a;

import java.util.ArrayList;
import java.util.List;

/** Part of the BLE stand-in: the tags within reach of the phone's radio (see RecordedTag). */
public final class TagRadio {
    private static final List<RecordedTag> TAGS = new ArrayList<>();

    private TagRadio() {
    }

    public static synchronized void add(RecordedTag tag) {
        TAGS.add(tag);
    }

    public static synchronized void clear() {
        TAGS.clear();
    }

    public static synchronized List<RecordedTag> all() {
        return new ArrayList<>(TAGS);
    }

    static synchronized RecordedTag find(String address) {
        for (RecordedTag tag : TAGS) {
            if (tag.device.getAddress().equalsIgnoreCase(address)) {
                return tag;
            }
        }
        return null;
    }
}
