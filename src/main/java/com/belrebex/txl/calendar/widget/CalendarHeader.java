/*
 * Fills the calendar header's three text views from a millisecond time (year and month, day of
 * month, weekday name) using the device's default time zone. The constructor looks the views up in
 * the activity, so the activity's layout must already be set.
 */
package com.belrebex.txl.calendar.widget;

import android.app.Activity;
import android.widget.TextView;

import com.belrebex.txl.R;

import java.util.Calendar;

/** Implements the header for calendar app */

public class CalendarHeader extends BackgroundHandlerHost
{
	private TextView yearMonthView;
	private TextView dayView;
	private TextView weekView;
	public long selectedMillis=0;
	
	/** Constructor */
	public CalendarHeader(Activity activity)
	{
		super(activity);
		yearMonthView=(TextView)activity.findViewById(R.id.txtYearMonth);
		dayView=(TextView)activity.findViewById(R.id.txtDay);
		weekView=(TextView)activity.findViewById(R.id.txtWeek);
	}

	/** Show date.
	 * @param millis The UTC time (millisecond)
	*/
	public void showDate(long millis)
	{
		selectedMillis=millis;
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH);
		int day=cal.get(Calendar.DATE);
		int week=cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.MONTH counts from 0, so month index 2 is shown as 3, giving "year.3".
		yearMonthView.setText(String.format("%d.%d",year,month+1));
		dayView.setText(""+day);
		weekView.setText(WeekUtils.getWeekdayName(week));
	}
}
