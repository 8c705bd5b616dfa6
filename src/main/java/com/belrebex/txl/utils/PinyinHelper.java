package com.belrebex.txl.utils;

public class PinyinHelper {
    public static String[] toPinyinPair(String aWord) throws a.a.a.a.a.a_2 {
        if (aWord == null) {
            return null;
        }
        StringBuilder shortPinyin = new StringBuilder();
        StringBuilder totalPinyin = new StringBuilder();
        char[] chars = aWord.toCharArray();
        a.a.a.a.b_2 format = new a.a.a.a.b_2();
        format.a(a.a.a.a.a_2.b);
        format.a(a.a.a.a.c.b);
        format.a(a.a.a.a.d.b);
        for (char c : chars) {
            if (c > '\u0080') {
                String[] pinyins = a.a.a.e.a(c, format);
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
