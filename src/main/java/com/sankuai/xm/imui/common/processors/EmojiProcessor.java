/*
 * Turns emoji text codes into image spans. From the packages of type 1 it builds an ordered map of
 * code text to drawable id, then compiles one alternation regex from the map's keys; both are
 * fixed at construction. process scans the text with that regex and spans every known code, while
 * adjustCursorPosition uses the same scan to move a cursor that lands inside a code to the code's
 * start.
 */
package com.sankuai.xm.imui.common.processors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.imui.common.entity.EmojiPackage;
import com.sankuai.xm.imui.common.util.EmojiUtils;
import com.sankuai.xm.imui.common.view.EmojiSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiProcessor implements EmojiSource {

    /**
     * Holds the application context, so the processor does not keep a shorter-lived context
     * reachable.
     */
    private final Context context;
    private final Pattern emojiPattern;
    private final List<EmojiPackage> emojis;
    private final Map<String, Integer> emojiResIds;

    public EmojiProcessor(Context context, int type) {
        this(context, EmojiUtils.loadEmojiPackages(context, EmojiUtils.getEmojiConfig(context, type, 0)));
    }

    public EmojiProcessor(Context context, List<EmojiPackage> emojis) {
        this.context = context.getApplicationContext();
        this.emojis = emojis;
        // The map must exist before the pattern, which is built from its keys; no packages give an
        // empty map and a null pattern.
        emojiResIds = buildEmojiMap(emojis);
        emojiPattern = buildPattern(emojiResIds.keySet());
    }

    @Override
    public List<EmojiPackage> getEmojis() {
        return emojis;
    }

    @Override
    public int adjustCursorPosition(CharSequence text, int pos) {
        // With no codes there is nothing a cursor could split.
        if (emojiPattern == null || emojiResIds.size() <= 0) {
            return pos;
        }
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final Matcher matcher = emojiPattern.matcher(text);
        // Matches are visited left to right, so the loop stops at the first code that contains or
        // follows the cursor.
        while (matcher.find()) {
            final String emoji = matcher.group();
            final Integer emojiResId = emojiResIds.get(emoji);
            if (emojiResId == null) {
                continue;
            }
            Drawable emojiDrawable = context.getResources().getDrawable(emojiResId);
            ssb.setSpan(new EmojiSpan(emojiDrawable, 2),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A code spanning [3, 9) moves cursor 5 to 3; cursor 9 is not inside since the end is
            // exclusive, so scanning goes on, and cursor 2 is returned unchanged once the first
            // match starts at 3.
            if (matcher.start() <= pos && matcher.end() > pos) {
                pos = matcher.start();
                return pos;
            } else if (matcher.start() > pos) {
                return pos;
            }
        }
        return pos;
    }

    private Pattern buildPattern(Set<String> emojis) {
        if (CollectionUtils.isEmpty(emojis)) {
            return null;
        }
        final StringBuilder regex = new StringBuilder((emojis.size() + 1) * 6);
        regex.append('(');
        for (String emojiDesc : emojis) {
            if (emojiDesc == null) {
                continue;
            }
            // Quoting makes regex metacharacters in a code match literally; alternatives are tried
            // in the map's insertion order, so an earlier code wins when one is a prefix of
            // another at the same position.
            regex.append(Pattern.quote(emojiDesc)).append('|');
        }
        // Swaps the trailing '|' for the closing parenthesis; with no non-null code the group is
        // left empty.
        if (regex.indexOf("|") != -1) {
            regex.replace(regex.length() - 1, regex.length(), ")");
        } else {
            regex.append(')');
        }
        return Pattern.compile(regex.toString());
    }

    private Map<String, Integer> buildEmojiMap(List<EmojiPackage> emojis) {
        if (CollectionUtils.isEmpty(emojis)) {
            return Collections.emptyMap();
        }
        final Map<String, Integer> emojiMap = new LinkedHashMap<>();
        for (EmojiPackage emoji : emojis) {
            // Only type 1 packages contribute; a repeated code takes the later resource id but
            // keeps its first position in the map.
            if (emoji == null || emoji.type != 1) {
                continue;
            }
            for (EmojiPackage.Item item : emoji.items) {
                emojiMap.put(item.text, item.resId);
            }
        }
        return emojiMap;
    }

    @Override
    public CharSequence process(CharSequence text) {
        // Without a pattern the input is returned as is.
        if (emojiPattern == null) {
            return text;
        }
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            final String emoji = matcher.group();
            final Integer emojiResId = emojiResIds.get(emoji);
            if (emojiResId == null) {
                continue;
            }
            Drawable emojiDrawable = context.getResources().getDrawable(emojiResId);
            ssb.setSpan(new EmojiSpan(emojiDrawable, 2),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A new builder copy; the input sequence is left unmodified.
        return ssb;
    }
}
