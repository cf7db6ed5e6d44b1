/*
 * Sends a rich-text node tree, built as JSON strings, through the MSI portal's text-size APIs on
 * the launcher's React context, then checks the line split, offsets, heights and width in the
 * response. startApp must run first, because measure reads the app and launcher fields that it
 * sets. text nests child nodes under an RCTText node, and RAW formats the raw text leaves that sit
 * inside them.
 */
package com.meituan.android.mrn.msi.api.textsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.msi.api.textsize.bean.TextSizeResponse;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.MsiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MSI calculateTextSize from the app's MSI registry on an MRN page's React context: a rich-text node tree is
 * laid out at the given width.
 */
@RunWith(RobolectricTestRunner.class)
public class TextSizeJobsTest {
    /**
     * Has one %s slot for the leaf's text, which is inserted unescaped. Callers therefore write
     * JSON escapes themselves, as "stock count\\n" does to put a newline into the JSON.
     */
    private static final String RAW = "{\"viewName\":\"RCTRawText\",\"props\":{\"text\":\"%s\"},\"subNodes\":[]}";
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    /**
     * Wraps maxWidth and the node tree in a params object. The caller picks the API name (sync or
     * async), and the returned callback carries either data or an errno.
     */
    private MsiCallback measure(String api, String node, int maxWidth) {
        return MsiApiPortal.getInstance(app).invoke(api, "{\"params\":{\"maxWidth\":" + maxWidth + ",\"node\":" + node + "}}",
                null, launcher.getReactContext(), null);
    }

    private String text(int fontSize, String... children) {
        return "{\"viewName\":\"RCTText\",\"props\":{\"fontSize\":" + fontSize + "},\"subNodes\":[" + String.join(",", children) + "]}";
    }

    @Test
    public void richTextIsLaidOutInLines() {
        String image = "{\"viewName\":\"RCTTextInlineImage\",\"props\":{\"source\":{\"uri\":\"https://img.example/a.png\"}},\"subNodes\":[]}";
        // The outer size-14 text holds a raw run ending in a newline, a nested size-28 text and an
        // inline image. The newline at a width of 2000 is what splits the result into exactly two
        // lines.
        String node = text(14, String.format(RAW, "stock count\\n"), text(28, String.format(RAW, "for aisle seven")), image);
        TextSizeResponse response = (TextSizeResponse) measure("calculateTextSizeSync", node, 2000).getData();
        assertEquals(2, response.linesInfo.size());
        TextSizeResponse.LinesInfoItem first = response.linesInfo.get(0);
        TextSizeResponse.LinesInfoItem last = response.linesInfo.get(1);
        assertEquals("stock count\n", first.content);
        // the inline image is one object character at the end of the text
        assertEquals("for aisle seven\uFFFC", last.content);
        // The lines are contiguous: the second starts where the first ends. The last end of 28 is
        // 12 characters of "stock count\n", plus 15 of "for aisle seven", plus 1 object character.
        assertEquals(first.end, last.start);
        assertEquals(28, last.end);
        assertTrue(first.height > 0);
        // The last line's bottom equals the two heights added together, so the lines stack from
        // the top with no gap between them.
        assertEquals(first.height + last.height, last.bottom, 0.001);
        assertEquals(2000, response.width, 0.001);

        // The same tree at a maxWidth of 0 produces an empty linesInfo.
        assertEquals(0, ((TextSizeResponse) measure("calculateTextSizeSync", node, 0).getData()).linesInfo.size());
        // an image node is no text: the async call answers with the API's error code
        assertEquals(TextSizeApi.ERROR_CODE, measure("calculateTextSize", image, 100).getErrno());
    }
}
