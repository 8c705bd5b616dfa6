package com.belrebex.txl.calendar.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.calendar.OnWeekCellSelListener;
import com.belrebex.txl.calendar.OnWeekCellSwipListener;
import com.belrebex.txl.calendar.WeekCalendarView;
import com.belrebex.txl.calendar.WeekCellView;

import java.util.ArrayList;
import java.util.Calendar;

/** Week bar with a weekday header row and a week calendar view */
public class WeekBar extends BackgroundHandlerHost
{
	private WeekCalendarView weekView;
	private int cellWidth;
	LinearLayout cellRow;
	
	/** Constructor */
	public WeekBar(Activity activity)
	{
		super(activity);
		// One extra pixel per cell covers the remainder of the integer division, e.g. 1080/7 =
		// 154, so 7 cells of 155 px fill the width.
		cellWidth=activity.getWindowManager().getDefaultDisplay().getWidth() / 7 + 1;
		LinearLayout weekBar=(LinearLayout)activity.findViewById(R.id.calWeek);
		// The fixed grey background shows behind the header row and the week view.
		weekBar.setBackgroundColor(0xffe3e3e3);
		// The header row has to be added before the week view so it sits on top; createHeaderRow
		// also sets cellRow, which bindWeekDays needs.
		weekBar.addView(this.createHeaderRow());
		weekView=new WeekCalendarView(activity);
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		weekView.setLayoutParams(p);
		weekBar.addView(weekView);
	}
	
	/** Create a horizontal or vertical linear layout */
	private LinearLayout createRow(int orientation)
	{
		LinearLayout row = new LinearLayout(activity);
		// FrameLayout params are set here, although addView places the row in a LinearLayout.
		FrameLayout.LayoutParams p=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(p);
		row.setOrientation(orientation);
		return row;
	}
	
	/** Bind header items to days of week */
	private void bindWeekDays(long time)
	{
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(time);
		int weekDay=cal.get(Calendar.DAY_OF_WEEK);
		for(int i=0;i<7;i++)
		{
			// Assumes cellRow holds exactly the 7 WeekdayHeaderCell children added by
			// createHeaderRow.
			WeekdayHeaderCell header=(WeekdayHeaderCell)cellRow.getChildAt(i);
			if(weekDay>7)
				weekDay=1;
			header.setData(weekDay);
			weekDay++;
		}
	}
	
	/** Create header row with 7 columns */
	private View createHeaderRow()
	{
		Resources r=activity.getResources();
		int h=r.getDimensionPixelSize(R.dimen.cal_head_height);
		cellRow=this.createRow(LinearLayout.HORIZONTAL);
		for(int i=0;i<7;i++)
		{
			WeekdayHeaderCell cell=new WeekdayHeaderCell(activity,cellWidth,h);
			cellRow.addView(cell);
		}
		return cellRow;
	}
	
	/** Get the selected date */
	public long getSelectedDate()
	{
		return weekView.getSelDate();
	}
	
	/** Get day list at specified cell */
	public ArrayList getDayList(WeekCellView cell)
	{
		return weekView.getCellEvents(cell);
	}
	
	/** Show specified date */
	public void setDate(long millis)
	{
		// The header labels are rebound to the new start day before the week view moves to that
		// date.
		bindWeekDays(millis);
		weekView.showDate(millis);
	}
	
	/** Show a task that has a due time */
	public void showTask(TaskItem task)
	{
		String str=task.dueTime;
		// Tasks with a null or empty dueTime are skipped because they have no slot in the week.
		if(!TextUtils.isEmpty(str))
		{
			weekView.addEvent(task);
		}
	}

	/** Set selection listener for week cell */
	public void setOnCellSelectListener(OnWeekCellSelListener listener)
	{
		weekView.setOnWeekCellSelListener(listener);
	}
	
	/** Set swipe listener for week cell */
	public void setOnCellSwipeListener(OnWeekCellSwipListener listener)
	{
		weekView.setOnWeekCellSwipListener(listener);
	}

	/**
	 * Despite its name, this only clears the events in the week view.
	 */
	public void goPrevious()
	{
		weekView.clearEvents();
	}
	
	/**
	 * Despite its name, this only refreshes the week view.
	 */
	public void goNext()
	{
		weekView.refresh();
	}

	/** Get the start UTC time in the view */
	public long getStartTime()
	{
		return weekView.getStartTime();
	}
	
	/** Get the end UTC time in the view */
	public long getEndTime()
	{
		return weekView.getEndTime();
	}
}
