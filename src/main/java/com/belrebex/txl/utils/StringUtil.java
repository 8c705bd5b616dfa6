package com.belrebex.txl.utils;

/**
 * 字符串判断工具：空串、空白串、以及数据库/JSON 中读出的 "null" 文本。
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotBlank(String s) {
		// trim() removes spaces and control characters, so a whitespace-only string is blank.
		return s != null && s.trim().length() > 0;
	}

	// 非空白，且不是 "null" 文本（optString 与拼接 SQL 会把空值写成 "null"）
	public static boolean isValid(String s) {
		return isNotBlank(s) && !"null".equalsIgnoreCase(s.trim());
	}

	// 有效号码：只含数字及 + - 空格
	public static boolean isValidPhone(String s) {
		// matches() must cover the whole trimmed text: "+1 23-45" passes, "12x" fails.
		return isValid(s) && s.trim().matches("[0-9+\\- ]+");
	}

	// 绑定成功后保存的 token
	public static boolean isValidToken(String s) {
		// This is the same test as isValid: any non-blank text other than "null" passes.
		return isValid(s);
	}
}
