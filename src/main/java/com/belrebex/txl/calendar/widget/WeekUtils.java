package com.belrebex.txl.calendar.widget;

/** Weekday names */

public class WeekUtils
{
	private static final String[] WEEKDAY_NAMES={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	/**
	 * @param weekDay Calendar.DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday)
	 * @return the weekday name, or "" when weekDay is out of range
	 */
	public static String getWeekdayName(int weekDay)
	{
		// The guard keeps the array index within 0 to 6.
		if(weekDay<1||weekDay>7)
			return "";
		return WEEKDAY_NAMES[weekDay-1];
	}
}
