// Stand-in for the MRN text view's ellipsis helper (MRN SDK component, not in the tree): the text as the layout shows
// it, where the part of a line that the layout ellipsizes becomes "…".
package com.meituan.android.mrn.component.mrntextview;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class TextEllipsizeUtil {
    public static Spannable ellipsize(Spannable text, Layout layout, boolean keepSpans) {
        SpannableStringBuilder out = keepSpans ? new SpannableStringBuilder(text) : new SpannableStringBuilder(text.toString());
        for (int line = layout.getLineCount() - 1; line >= 0; line--) {
            int count = layout.getEllipsisCount(line);
            if (count > 0) {
                int start = layout.getLineStart(line) + layout.getEllipsisStart(line);
                out.replace(start, Math.min(start + count, out.length()), "\u2026");
            }
        }
        return out;
    }
}
