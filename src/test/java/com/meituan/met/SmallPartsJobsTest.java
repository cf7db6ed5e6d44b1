/*
 * Three separate checks on small SDK helpers. Voice names are matched in exact case, and the empty
 * name is rejected. A DDResource list maps in order to name/version and id/version lists, and a
 * null list maps to null. An anonymous subclass of the streaming-track base is given two instances
 * of one class, and the last assertions show what a lookup by that class returns.
 */
package com.meituan.met;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.ai.speech.embedtts.constant.TTSSettings;
import com.meituan.met.mercury.load.bean.ResourceIdVersion;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDResource;
import com.welsaza.streaming.a_2;
import com.welsaza.streaming.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Small SDK parts: TTS voice names, DD resource lists, the streaming-track base. */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsJobsTest {

    @Test
    public void onlyTheListedVoiceNamesAreValidInExactCase() {
        // Lower-case "xiaoyu" passes, while the mixed-case spelling and the empty string fail.
        assertTrue(TTSSettings.checkVoiceNameValid("xiaoyu"));
        assertFalse(TTSSettings.checkVoiceNameValid("XiaoYu"));
        assertFalse(TTSSettings.checkVoiceNameValid(""));
    }

    @Test
    public void resourcesBecomeNameAndVersionLists() {
        // Versions are strings here, "3" and "7", not numbers.
        List<DDResource> resources = Arrays.asList(new DDResource("font", "3"), new DDResource("sound", "7"));
        List<ResourceNameVersion> names = ResourceNameVersion.transformToList(resources);
        // assertEquals compares the lists element by element with equals, so fresh objects with
        // the same name and version must match.
        assertEquals(Arrays.asList(new ResourceNameVersion("font", "3"), new ResourceNameVersion("sound", "7")), names);
        // Index 1 is "sound", so the id list keeps the input order.
        assertEquals("sound", ResourceIdVersion.transformToList(resources).get(1).id);
        // A null input gives null, not an empty list.
        assertNull(ResourceIdVersion.transformToList(null));
    }

    /**
     * An empty implementation, so the two instances below are distinct objects of one class.
     */
    static class Extension implements i {
    }

    @Test
    public void trackKeepsOneExtensionPerClassAndTrackIdOne() {
        // The empty anonymous body compiles only because the base leaves no abstract method to
        // implement.
        a_2 track = new a_2() {
        };
        assertEquals(1L, track.c().a());
        Extension first = new Extension();
        Extension second = new Extension();
        track.a(first);
        track.a(second);
        // The second instance of the same class is the one returned.
        assertSame(second, track.a(Extension.class));
        track.b(Extension.class);
        assertNull(track.a(Extension.class));
    }
}
