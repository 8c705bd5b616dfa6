/*
 * Static helpers that turn a millisecond time, or the current time for formatNow, into text at
 * day, minute or second precision in the default time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.belrebex.txl.calendar.widget;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatter
{
	@SuppressLint("SimpleDateFormat")
	public static String formatNow()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(cal.getTime());
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatMinute(long ms)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		// HH is the 24-hour clock; seconds are dropped, not rounded.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return f.format(cal.getTime());
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatSecond(long ms)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(cal.getTime());
	}
	
	public static String formatDate(long ms)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(cal.getTime());
	}
}
