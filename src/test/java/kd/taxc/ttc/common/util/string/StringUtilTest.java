/*
 * Exercises the string helpers: placeholder extraction, padding to a width, an MD5 of normalized
 * text, checks for Chinese characters and decimal numbers, and a formula key that ignores case and
 * whitespace.
 */
package kd.taxc.ttc.common.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class StringUtilTest {

    @Test
    public void matchContentListsPlaceholders() {
        // Each ${...} placeholder name is listed, joined by commas, and text without placeholders
        // comes back unchanged.
        assertEquals("x,y", StringUtil.getMatchContent("a${x}b${y}"));
        assertEquals("plain", StringUtil.getMatchContent("plain"));
    }

    @Test
    public void fillPadsToLengthOnTheChosenSide() {
        assertEquals("0002", StringUtil.fillCharAtLeft(2L, 4, '0'));
        assertEquals("2000", StringUtil.fillCharAtRight(2L, 4, '0'));
        // Padding never truncates: a five-character value stays whole at width 4, and an empty
        // string stays empty rather than becoming 0000.
        assertEquals("12345", StringUtil.fillCharAtLeft("12345", 4, '0'));
        assertEquals("", StringUtil.fillCharAtLeft("", 4, '0'));
    }

    @Test
    public void md5IsTheDigestOfTheLowercasedTextWithoutSpaces() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.getMd5("A b C"));
        // Null is accepted and yields a fixed digest instead of an exception.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtil.getMd5(null));
    }

    @Test
    public void chineseAndNumericChecks() {
        assertTrue(StringUtil.isContainChinese("税abc"));
        assertFalse(StringUtil.isContainChinese("abc"));
        assertTrue(StringUtil.isNumeric("-12.5"));
        // Only plain signed decimals count, so exponent notation is rejected.
        assertFalse(StringUtil.isNumeric("1e3"));
        assertFalse(StringUtil.isNumeric(null));
    }

    @Test
    public void twoSpellingsOfOneFormulaGiveOneKey() {
        // Spaces, newline and tab are dropped and case is folded, so this and a+b*c give one key,
        // which starts with "key" and contains no hyphen.
        String key = StringUtil.hashFormulaStr("A + B\n*\tC");
        assertEquals(key, StringUtil.hashFormulaStr("a+b*c"));
        assertTrue(key.startsWith("key") && !key.contains("-"));
        assertNotEquals(key, StringUtil.hashFormulaStr("a+b*d"));
        assertEquals("", StringUtil.hashFormulaStr(""));
    }
}
