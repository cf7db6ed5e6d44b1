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
import org.robolectric.annotation.GraphicsMode;

/**
 * MSI calculateTextSize (M-24) from the app's MSI registry on an MRN page's React context: a rich-text node tree is
 * laid out at the given width.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizeJobsTest {
    private static final String RAW = "{\"viewName\":\"RCTRawText\",\"props\":{\"text\":\"%s\"},\"subNodes\":[]}";
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private MsiCallback measure(String api, String node, int maxWidth) {
        return MsiApiPortal.getInstance(app).invoke(api, "{\"params\":{\"maxWidth\":" + maxWidth + ",\"node\":" + node + "}}",
                null, launcher.getReactContext(), null);
    }

    private String text(int fontSize, String... children) {
        return "{\"viewName\":\"RCTText\",\"props\":{\"fontSize\":" + fontSize + "},\"subNodes\":[" + String.join(",", children) + "]}";
    }

    @Test
    public void richTextIsLaidOutInLinesAtTheGivenWidth() {
        String image = "{\"viewName\":\"RCTTextInlineImage\",\"props\":{\"source\":{\"uri\":\"https://img.example/a.png\"}},\"subNodes\":[]}";
        String node = text(14, String.format(RAW, "stock count "), text(28, String.format(RAW, "for aisle seven")), image);
        TextSizeResponse wide = (TextSizeResponse) measure("calculateTextSizeSync", node, 2000).getData();
        assertEquals(1, wide.linesInfo.size());
        assertEquals("stock count for aisle seven\uFFFC", wide.linesInfo.get(0).content);

        TextSizeResponse narrow = (TextSizeResponse) measure("calculateTextSizeSync", node, 90).getData();
        assertTrue(narrow.linesInfo.size() > 1);
        StringBuilder joined = new StringBuilder();
        for (TextSizeResponse.LinesInfoItem line : narrow.linesInfo) {
            joined.append(line.content);
            assertTrue(line.width <= 90);
        }
        assertEquals("stock count for aisle seven\uFFFC", joined.toString());
        assertTrue(narrow.height > wide.height);
        // the larger inner font makes its lines taller than the first line of the outer text
        assertTrue(narrow.linesInfo.get(narrow.linesInfo.size() - 1).height > narrow.linesInfo.get(0).height);

        TextSizeResponse small = (TextSizeResponse) measure("calculateTextSizeSync", text(14, String.format(RAW, "stock count ")), 2000).getData();
        assertTrue(small.linesInfo.get(0).width < wide.linesInfo.get(0).width);
        // an image node is no text: the async call answers with the API's error code
        assertEquals(TextSizeApi.ERROR_CODE, measure("calculateTextSize", image, 100).getErrno());
    }
}
