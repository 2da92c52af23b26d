/*
 * Checks StringUtils2 helpers for '#'-delimited tagged text, first-letter detection and pinyin
 * normalization.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextPartsTest {

    @Test
    public void taggedTextParts() {
        assertEquals("b", StringUtils2.getSecondChar("abc"));
        assertEquals("tag", StringUtils2.getSecondPart("#tag#rest#more"));
        assertEquals("rest", StringUtils2.getThirdPart("#tag#rest#more"));
        // A tag counts only when it is all letters and text follows the closing '#'.
        assertTrue(StringUtils2.isTaggedFormat("#Tag#x"));
        assertFalse(StringUtils2.isTaggedFormat("#t1#x"));
        assertFalse(StringUtils2.isTaggedFormat("#tag#"));
        assertTrue(StringUtils2.startsWithLetter("Zed"));
        assertFalse(StringUtils2.startsWithLetter("张三"));
        assertFalse(StringUtils2.startsWithLetter("1a"));
    }

    @Test
    public void normalizeSpellsChineseInPinyinLowerCase() {
        // Trims, spells Chinese as pinyin and lower-cases everything; the second case writes ü as
        // v.
        assertEquals("zhangsanab1", StringUtils2.normalize("  张三Ab1 "));
        assertEquals("lv", StringUtils2.normalize("吕"));
    }
}
