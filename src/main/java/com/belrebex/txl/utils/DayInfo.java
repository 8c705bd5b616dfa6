/*
 * Builds today's weekday, date and fixed-date festival as one comma-joined string, from the
 * default-zone Calendar and a month-day lookup table.
 */
package com.belrebex.txl.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 今天的信息："星期,日期,节日"，如 "三,2024-05-01,劳动节"；没有节日时第三段为 "null"。
 */
public class DayInfo {
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final Map<String, String> FESTIVALS = new HashMap<String, String>();

	static {
		FESTIVALS.put("01-01", "元旦");
		FESTIVALS.put("02-14", "情人节");
		FESTIVALS.put("03-08", "妇女节");
		FESTIVALS.put("03-12", "植树节");
		FESTIVALS.put("04-01", "愚人节");
		FESTIVALS.put("05-01", "劳动节");
		FESTIVALS.put("05-04", "青年节");
		FESTIVALS.put("06-01", "儿童节");
		FESTIVALS.put("07-01", "建党节");
		FESTIVALS.put("08-01", "建军节");
		FESTIVALS.put("09-10", "教师节");
		FESTIVALS.put("10-01", "国庆节");
		FESTIVALS.put("12-25", "圣诞节");
	}

	public static String getToday() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK counts 1 for Sunday, so Sunday is index 0.
		String weekday = WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		// Locale.CHINA keeps the pattern's digits and separators fixed whatever the default locale
		// is.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
		// "2024-05-01" gives the key "05-01".
		String festival = FESTIVALS.get(date.substring(5));
		return weekday + "," + date + "," + (festival == null ? "null" : festival);
	}
}
