/*
 * Gives the text a character sorts by: for a Chinese character its first pinyin reading in
 * lowercase without tone marks, for any other character the character itself.
 */
package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** The letters a character sorts by: a Chinese character's pinyin, any other character itself. */
public class CharConverter {

    public static String convert(char c) {
        // A new format is set up on each call; ü is written as the letter v, so readings stay
        // plain ASCII letters.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // The library returns null for a character that has no pinyin, which falls back to the
            // character; for a character with several readings only the first is used.
            return pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }
}
