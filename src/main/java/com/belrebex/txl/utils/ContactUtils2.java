package com.belrebex.txl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接与拆分工具：id 列表、拼音数组。
 */
public class ContactUtils2 {

	public static String join(List list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	// 拼音数组转成 T9 数字串，逗号分隔，如 {"zhang","san"} -> "94264,726"
	public static String joinNumbers(String[] pinyins) {
		if (pinyins == null) {
			return "";
		}
		String[] nums = new String[pinyins.length];
		for (int i = 0; i < pinyins.length; i++) {
			nums[i] = pinyins[i] == null ? "" : StringUtils.toT9Digits(pinyins[i]);
		}
		return joinNumbers(nums, ",");
	}

	public static String joinNumbers(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	// "12,34," -> [12, 34]
	public static List<Integer> parseIdList(String ids) {
		List<Integer> result = new ArrayList<Integer>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				id = id.trim();
				if (id.length() > 0) {
					result.add(Integer.valueOf(id));
				}
			}
		}
		return result;
	}
}
