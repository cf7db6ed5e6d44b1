/*
 * Runs chat text through a processor chain built from a mention processor and an emoji processor
 * whose one inline package holds the code "[ok]". It checks that mention markup is replaced by the
 * display name under a coloured span carrying the uid. It also checks that emoji codes keep their
 * text under an emoji span the cursor snaps to, and that serializing an editable turns mention
 * spans back into markup.
 */
package com.sankuai.xm.imui.common.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;

import com.sankuai.xm.imui.common.entity.EmojiPackage;
import com.sankuai.xm.imui.common.view.EmojiSpan;
import com.sankuai.xm.imui.common.view.MentionSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Chat text through the processor chain: emoji codes become spans, mentions become spans and back. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextJobsTest {

    @Test
    public void emojiCodesAndMentionsBecomeSpansAndMentionsSerializeBack() {
        EmojiPackage inline = new EmojiPackage();
        inline.type = 1;
        inline.items.add(new EmojiPackage.Item("[ok]", android.R.drawable.star_on));
        EmojiProcessor emoji = new EmojiProcessor(RuntimeEnvironment.getApplication(), Collections.singletonList(inline));
        MentionProcessor mention = new MentionProcessor();
        mention.setSpanColor(Color.RED);
        ProcessorChain chain = new ProcessorChain();
        chain.addProcessor(mention);
        chain.addProcessor(emoji);

        // Mentions run first, so "@[42|Lee]" shrinks to "@Lee". That makes "@Lee pallet " 12
        // characters long, and the emoji span on "[ok]" starts at index 12.
        Spanned text = (Spanned) chain.process("@[42|Lee] pallet [ok]");
        assertEquals("@Lee pallet [ok]", text.toString());
        MentionSpan span = text.getSpans(0, text.length(), MentionSpan.class)[0];
        assertEquals("42", span.getExtra("uid"));
        assertEquals(Color.RED, (int) span.getColor());
        EmojiSpan[] emojis = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(12, text.getSpanStart(emojis[0]));
        // a cursor inside "[ok]" moves to its start
        assertEquals(12, emoji.adjustCursorPosition(text, 14));

        Editable edited = Editable.Factory.getInstance().newEditable(text);
        // Serializing works from the spans in the editable, so the display text "@Lee" comes back
        // as the original "@[42|Lee]" markup.
        assertEquals("@[42|Lee] pallet [ok]", mention.serializeMentions(edited).toString());
        // When wrapMentions is given several uids, they serialize as a parenthesised list, and the
        // result ends with a trailing space.
        assertEquals("@[(1,2)|all] ", mention.serializeMentions(
                Editable.Factory.getInstance().newEditable(mention.wrapMentions("all", new long[]{1, 2}))).toString());
        // a name with a space is no mention; no codes: text passes unchanged
        assertEquals(0, ((Spanned) mention.process("@[42|a b] ")).getSpans(0, 10, MentionSpan.class).length);
        CharSequence plain = "plain";
        // assertSame checks identity, so a processor that returned a copy of the text would fail
        // here.
        assertSame(plain, new EmojiProcessor(RuntimeEnvironment.getApplication(), 0).process(plain));
    }
}
