/*
 * Static string helpers for keypad-digit conversion, Chinese detection, building and editing comma
 * lists, and number formatting.
 */
package com.belrebex.txl.utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final AddressBookLogger logger = AddressBookLogger.getInstance();
    private static DecimalFormat decimalFormat = new DecimalFormat("#.###");
    /**
     * Maps each uppercase letter to its phone keypad digit, from 2 for ABC through 9 for WXYZ.
     */
    static private HashMap<Character, Character> keyMap = new HashMap<Character, Character>();
    static private Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+");

    static {
        keyMap.put('A', '2');
        keyMap.put('B', '2');
        keyMap.put('C', '2');
        keyMap.put('D', '3');
        keyMap.put('E', '3');
        keyMap.put('F', '3');
        keyMap.put('G', '4');
        keyMap.put('H', '4');
        keyMap.put('I', '4');
        keyMap.put('J', '5');
        keyMap.put('K', '5');
        keyMap.put('L', '5');
        keyMap.put('M', '6');
        keyMap.put('N', '6');
        keyMap.put('O', '6');
        keyMap.put('P', '7');
        keyMap.put('Q', '7');
        keyMap.put('R', '7');
        keyMap.put('S', '7');
        keyMap.put('T', '8');
        keyMap.put('U', '8');
        keyMap.put('V', '8');
        keyMap.put('W', '9');
        keyMap.put('X', '9');
        keyMap.put('Y', '9');
        keyMap.put('Z', '9');
    }

    public static String toThreeDigits(int num) {
        if (num < 0 || num >= 1000) {
            throw new IllegalArgumentException("num:" + num);
        }
        // Examples: 250 gives "350", 42 gives "142" and 7 gives "107". From 100 up the result is
        // num + 100, so 999 gives the four-digit "1099".
        if (num / 100 > 0 || num == 100) {
            return Integer.toString(num + 100);
        } else {
            if (num / 10 > 0 || num == 10)
                return "1" + num;
            else
                return "10" + num;
        }
    }

    public static String formatSeconds(long time) {
        // Converts milliseconds to seconds with at most three decimals, so 1500 gives "1.5秒" and
        // 2000 gives "2秒".
        String second = String.valueOf(decimalFormat.format((double) time / 1000));
        return second + "秒";
    }

    public static String extractDigits(String content) {
        Pattern p = Pattern.compile("\\d*");
        Matcher m = p.matcher(content);
        String resultGroup = null;
        // "\d*" also matches empty strings, so those are skipped and the last digit run wins:
        // "a12b345" gives "345", and input with no digits gives null.
        while (m.find()) {
            if (!"".equals(m.group())) {
                resultGroup = m.group();
            }
        }
        return resultGroup;
    }

    public static String joinWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            // This test is true for every index, so each item, including the last, is followed by
            // a comma: ["1","2"] gives "1,2,".
            if (i <= list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    // 从 "12,34," 形式的列表中去掉每个完整的 "id," 项，如去掉 2 时 "12," 保持不变
    public static String removeFromIdList(String ids, String id) {
        // The added leading comma lets the lookbehind match the first item and is cut off by
        // substring(1). "12,2," minus "2" gives "12,", and an item without a trailing comma is
        // kept.
        return ("," + ids).replaceAll("(?<=,)" + Pattern.quote(id) + ",", "").substring(1);
    }

    public static String toT9Digits(String s) {
        // Locale.ENGLISH maps 'i' to 'I' whatever the device locale. Letters become keypad digits,
        // digits stay and everything else is dropped, so "Zhang 3" gives "942643".
        s = s.toUpperCase(Locale.ENGLISH);
        StringBuffer sb = new StringBuffer();
        Character ch;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char temp = s.charAt(i);
            ch = keyMap.get(temp);
            if (ch != null) {
                sb.append(ch);
            } else if (Character.isDigit(temp)) {
                sb.append(temp);
            }
        }
        return sb.toString().intern();
    }

    public static String firstThreeChars(String s) {
        if (s == null || s.length() < 3) {
            return s;
        }
        return s.substring(0, 3);
    }

    public static boolean containsChinese(String s) {
        return chinesePattern.matcher(s).find();
    }

    /**
     * Returns true for an empty string, and Character.isLetter also accepts Chinese characters.
     */
    public static boolean isAllLetters(String s) {
        boolean ret = true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetter(s.charAt(i))) {
                ret = false;
                break;
            }
        }
        return ret;
    }

}
