/*
 * Turns a string into pinyin with pinyin4j, using lowercase, no tone marks and "v" for ü.
 */
package com.belrebex.txl.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {
    /**
     * Returns {initials, full spelling}, or null for a null word. Example: "A张3" gives {"Az3",
     * "Azhang3"}.
     */
    public static String[] toPinyinPair(String aWord) throws BadHanyuPinyinOutputFormatCombination {
        if (aWord == null) {
            return null;
        }
        StringBuilder shortPinyin = new StringBuilder();
        StringBuilder totalPinyin = new StringBuilder();
        char[] chars = aWord.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (char c : chars) {
            // Only chars above U+0080 are looked up; the first reading is used for chars with
            // several, and chars with no reading are copied unchanged, like ASCII.
            if (c > '\u0080') {
                String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyins != null) {
                    shortPinyin.append(pinyins[0].charAt(0));
                    totalPinyin.append(pinyins[0]);
                } else {
                    shortPinyin.append(c);
                    totalPinyin.append(c);
                }
            } else {
                shortPinyin.append(c);
                totalPinyin.append(c);
            }
        }
        return new String[]{shortPinyin.toString(), totalPinyin.toString()};
    }
}
