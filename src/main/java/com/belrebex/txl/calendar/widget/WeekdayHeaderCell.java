package com.belrebex.txl.calendar.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One column head of a week row, showing a weekday name */

public class WeekdayHeaderCell extends TextView
{
	/** Constructor */
	public WeekdayHeaderCell(Activity activity,int width,int height)
	{
		super(activity);
		// Same width as the day cells, so the columns line up with the grid below.
		setLayoutParams(new LinearLayout.LayoutParams(width,height));
		setGravity(Gravity.CENTER);
		// A single line keeps long names from growing the header past its fixed height.
		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		setTextColor(Color.DKGRAY);
	}
	
	/**
	 * @param weekDay Calendar.DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday)
	 */
	public void setData(int weekDay)
	{
		setText(WeekUtils.getWeekdayName(weekDay));
	}
}
