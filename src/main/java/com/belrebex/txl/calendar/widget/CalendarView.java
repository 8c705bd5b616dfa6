package com.belrebex.txl.calendar.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.calendar.CalendarSwipeLayout;
import com.belrebex.txl.calendar.CalendarSwipeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Month view: a row of weekday names over 6 rows of 7 day cells, Sunday first, in a
 * CalendarSwipeLayout: a fling up moves to the next month, a fling down to the previous one;
 * tapping a day selects it.
 */
public class CalendarView extends BackgroundHandlerHost implements View.OnClickListener, CalendarSwipeListener
{
	/** Background of the selected cell, also used by the week view */
	public static int selectedBackgroundColor=0xffb3dcf5;
	/** Background of the other cells, also used by the week view */
	public static int cellBackgroundColor=0xffffffff;
	
	/**
	 * Six rows always fit a month: at most 6 leading days plus 31 days is 37, under the 42 cells.
	 */
	private static final int ROWS=6;
	
	private CalendarSwipeLayout grid;
	private ArrayList<DayCell> cells=new ArrayList<DayCell>();
	/** Tasks by day, "yyyy-MM-dd" as DateFormatter.formatDate writes it */
	private HashMap<String,ArrayList<TaskItem>> tasksByDate=new HashMap<String,ArrayList<TaskItem>>();
	/** Midnight of the first day of the month shown */
	private Calendar month;
	/** Midnight of the selected day, 0 before the first selection */
	private long selectedTime=0;
	private DayCell selectedCell=null;
	private DaySelectListener daySelectListener=null;
	private MonthChangeListener monthChangeListener=null;
	
	/** Constructor; the grid is added to the given layout and shows the current month */
	public CalendarView(Activity activity,LinearLayout layout)
	{
		super(activity);
		// One extra pixel per cell covers the remainder of the integer division, as in WeekBar.
		int cellWidth=activity.getWindowManager().getDefaultDisplay().getWidth() / 7 + 1;
		// Cells are 3:4 high to wide; e.g. a 1080 px wide screen gives width 1080/7+1 = 155 and
		// height 155*3/4 = 116.
		int cellHeight=cellWidth * 3 / 4;
		int headHeight=activity.getResources().getDimensionPixelSize(R.dimen.cal_head_height);
		grid=new CalendarSwipeLayout(activity,null);
		grid.setOnCalendarSwipListener(this);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(0xffe3e3e3);
		LinearLayout header=createRow();
		// i runs 1 to 7 as Calendar.DAY_OF_WEEK, so the header starts on Sunday like the cells
		// below.
		for(int i=1;i<=7;i++)
		{
			WeekdayHeaderCell head=new WeekdayHeaderCell(activity,cellWidth,headHeight);
			head.setData(i);
			header.addView(head);
		}
		grid.addView(header);
		for(int r=0;r<ROWS;r++)
		{
			LinearLayout row=createRow();
			for(int i=0;i<7;i++)
			{
				DayCell cell=new DayCell(activity,cellWidth,cellHeight);
				cell.setOnClickListener(this);
				row.addView(cell);
				cells.add(cell);
			}
			grid.addView(row);
		}
		layout.addView(grid,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		// The time is cut to midnight before the day is set to 1, so month holds midnight of the
		// 1st, the form setDate compares against.
		month=startOfDay(System.currentTimeMillis());
		month.set(Calendar.DAY_OF_MONTH,1);
		bindCells();
	}
	
	private LinearLayout createRow()
	{
		LinearLayout row=new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		return row;
	}
	
	private static Calendar startOfDay(long millis)
	{
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND,0);
		return cal;
	}
	
	/** Bind the 42 cells to the days around the month shown, with their tasks and the selection */
	private void bindCells()
	{
		Calendar cal=(Calendar)month.clone();
		// Steps back to the Sunday on or before the 1st; e.g. a 1st with DAY_OF_WEEK 4 moves back
		// 3 days.
		cal.add(Calendar.DATE,1-cal.get(Calendar.DAY_OF_WEEK));
		long today=startOfDay(System.currentTimeMillis()).getTimeInMillis();
		int shownMonth=month.get(Calendar.MONTH);
		// Cleared so that a selected day no longer in the grid is not reported by notifySelected.
		selectedCell=null;
		for(DayCell cell:cells)
		{
			long time=cal.getTimeInMillis();
			cell.setDate(time,cal.get(Calendar.MONTH)==shownMonth,time==today);
			cell.setTasks(tasksByDate.get(cell.getDateKey()));
			// Selection matches by exact millisecond, so selectedTime must come from startOfDay.
			cell.setSelected(time==selectedTime);
			if(time==selectedTime)
				selectedCell=cell;
			cal.add(Calendar.DATE,1);
		}
	}
	
	public void setOnDaySelectListener(DaySelectListener listener)
	{
		daySelectListener=listener;
	}
	
	public void setOnMonthChangeListener(MonthChangeListener listener)
	{
		monthChangeListener=listener;
	}
	
	/** Show the month of the given date; the listener hears of it when the month changes */
	public void setDate(long millis)
	{
		Calendar cal=startOfDay(millis);
		cal.set(Calendar.DAY_OF_MONTH,1);
		// Cells are rebound even when the month is unchanged, so tasks and selection redraw; only
		// a real change notifies.
		boolean changed=!cal.equals(month);
		month=cal;
		bindCells();
		if(changed&&monthChangeListener!=null)
			monthChangeListener.onMonthChanged();
	}
	
	/** Select the day of the given date, showing its month, and tell the listener */
	public void selectDate(long millis)
	{
		// Stored before setDate so that bindCells finds the selected cell in the new grid.
		selectedTime=startOfDay(millis).getTimeInMillis();
		setDate(millis);
		notifySelected();
	}
	
	/** Move by the given number of months; the selection stays on its day */
	void moveMonth(int count)
	{
		// month is always the 1st, so adding months never spills into the month after, as a 31st
		// could.
		Calendar cal=(Calendar)month.clone();
		cal.add(Calendar.MONTH,count);
		setDate(cal.getTimeInMillis());
	}
	
	/** A fling on the grid: down shows the previous month, up the next one */
	@Override
	public void onSwipe(boolean down)
	{
		moveMonth(down?-1:1);
	}
	
	/** Month index (year * 12 + month), unique over years */
	public int getMonth()
	{
		// e.g. YEAR 2000 with Calendar.MONTH 5 (0-based) gives 24005.
		return month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
	}
	
	/** Get midnight of the first day in the grid */
	public long getFirstDateTime()
	{
		// Cell 0 is the Sunday bound first in bindCells, often a day of the previous month.
		return cells.get(0).getDateTime();
	}
	
	/** Get 23:59:59 of the last day in the grid */
	public long getLastDateTime()
	{
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(cells.get(cells.size()-1).getDateTime());
		cal.set(Calendar.HOUR_OF_DAY,23);
		cal.set(Calendar.MINUTE,59);
		cal.set(Calendar.SECOND,59);
		// Milliseconds stay 0 from the midnight value, so the result ends at 23:59:59.000.
		return cal.getTimeInMillis();
	}
	
	/** Remove every task and redraw the cells */
	public void refreshCells()
	{
		tasksByDate.clear();
		bindCells();
	}
	
	/** Mark a task on the day of its due time ("yyyy-MM-dd HH:mm"); tasks without one are skipped */
	public void addTask(TaskItem task)
	{
		if(TextUtils.isEmpty(task.dueTime))
			return;
		// Keeps the text before the first space, the "yyyy-MM-dd" part that DayCell uses as its
		// key.
		String date=task.dueTime.trim().split(" ")[0];
		ArrayList<TaskItem> tasks=tasksByDate.get(date);
		// Tasks are appended, so adding the same task twice counts it twice.
		if(tasks==null)
		{
			tasks=new ArrayList<TaskItem>();
			tasksByDate.put(date,tasks);
		}
		tasks.add(task);
		// Only cells bound to that day redraw now; days outside the grid wait in the map for
		// bindCells.
		for(DayCell cell:cells)
		{
			if(date.equals(cell.getDateKey()))
				cell.setTasks(tasks);
		}
	}
	
	/** Tell the listener of the selected day, when it is in the grid */
	public void notifySelected()
	{
		// Nothing is sent when the selected day is outside the 42 cells shown.
		if(selectedCell!=null&&daySelectListener!=null)
			daySelectListener.onDaySelected(selectedCell);
	}
	
	/** A day cell was tapped */
	@Override
	public void onClick(View v)
	{
		// Tapping a grey day of a neighbouring month also moves the grid to that month.
		selectDate(((DayCell)v).getDateTime());
	}
}
