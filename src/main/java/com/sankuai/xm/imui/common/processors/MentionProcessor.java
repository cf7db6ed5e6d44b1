/*
 * Converts serialized mentions of the form "@[ids|name] " into MentionSpan text "@name " carrying
 * the ids and name as extras, and back. wrapMention and wrapMentions build the serialized form for
 * one id or an id list and pass it through process, while serializeMentions rewrites each span in
 * an editable back to the serialized form.
 */
package com.sankuai.xm.imui.common.processors;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.sankuai.xm.imui.common.view.MentionSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionProcessor implements TextProcessor {

    private static final char separator = '|';
    private static final String mentionPrefix = "@[";
    private static final String mentionSuffix = "] ";
    /**
     * The whole candidate must be "@[", then -1, a comma list of digits or such a list in
     * parentheses, then '|', a name without whitespace, and "] "; "@[12|Ann] " matches while
     * "@[12|Ann Lee] " does not.
     */
    private static final Pattern mentionPattern =
            Pattern.compile("^@\\[(-1|\\d+(,\\d+)*|\\(\\d+(,\\d+)*\\))\\|((?!\\s).)+]\\s$");

    /**
     * Any nonzero value (an ARGB colour) is applied to spans. A value of 0 leaves the span's own color.
     */
    private int spanColor = 0;

    public void setSpanColor(int color) {
        spanColor = color;
    }

    @Override
    public CharSequence process(CharSequence charSequence) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
        int pos = 0;
        int end = 0;
        do {
            pos = TextUtils.indexOf(ssb, mentionPrefix, pos);
            if (pos >= 0) {
                end = TextUtils.indexOf(ssb, mentionSuffix, pos);
                if (end > pos) {
                    // Each candidate runs from a prefix to the first suffix after it.
                    final String rawUid = TextUtils.substring(ssb, pos, end + mentionSuffix.length());
                    Matcher mentionMatcher = mentionPattern.matcher(rawUid);
                    if (mentionMatcher.find()) {
                        // The first '|' splits ids from name: for "hi @[7|Bo] ok", pos 3 and end 9
                        // give ids "7" and name "Bo", and the text becomes "hi @Bo ok" with the
                        // span on indices 3 to 7.
                        int s = TextUtils.indexOf(ssb, separator, pos + mentionPrefix.length(), end);
                        String uid = TextUtils.substring(ssb, pos + mentionPrefix.length(), s);
                        String name = TextUtils.substring(ssb, s + 1, end);
                        String text = "@" + name + " ";
                        MentionSpan span = new MentionSpan(text);
                        span.putExtra("uid", uid);
                        span.putExtra("name", name);
                        if (spanColor != 0) {
                            span.setColor(spanColor);
                        }
                        // pos stays at the start of the inserted text, so the next search begins
                        // there.
                        ssb.replace(pos, end + mentionSuffix.length(), text);
                        ssb.setSpan(span, pos, pos + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A non-matching candidate is skipped by resuming the search at its
                        // suffix.
                        pos = end;
                    }
                }
            }
        } while (pos >= 0 && end >= pos);
        return ssb;
    }

    public CharSequence wrapMention(CharSequence text, long uid) {
        // "Bo" with id 7 becomes "@[7|Bo] " before processing; a name with whitespace fails the
        // pattern and stays in serialized form.
        return process(mentionPrefix + uid + separator + text + mentionSuffix);
    }

    public CharSequence wrapMentions(CharSequence text, long[] uids) {
        if (uids == null || uids.length < 1) {
            return text;
        }
        // Ids 1 and 2 yield "(1,2)" once the trailing comma is dropped.
        StringBuilder uidBuilder = new StringBuilder("(");
        for (long uid : uids) {
            uidBuilder.append(uid);
            uidBuilder.append(",");
        }
        uidBuilder.deleteCharAt(uidBuilder.length() - 1);
        return process(mentionPrefix + uidBuilder.append(")") + separator + text + mentionSuffix);
    }

    public CharSequence serializeMentions(Editable editable) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        MentionSpan[] mentionSpans = ssb.getSpans(0, ssb.length(), MentionSpan.class);
        if (mentionSpans == null) {
            return ssb;
        }
        for (MentionSpan span : mentionSpans) {
            if (span == null) {
                continue;
            }
            // Positions are read right before each replacement, so length changes from earlier
            // replacements are already reflected.
            int s = ssb.getSpanStart(span);
            int e = ssb.getSpanEnd(span);
            if (s < 0 || e < 0 || s > e) {
                continue;
            }
            // Drops the leading '@' and the trailing character of the span text "@name ".
            String name = span.getText().substring(1, span.getText().length() - 1);
            String wrappedMention = mentionPrefix + span.getExtra("uid") + separator + name + mentionSuffix;
            ssb.replace(s, e, wrappedMention);
        }
        return ssb;
    }
}
