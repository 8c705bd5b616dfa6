package com.belrebex.txl.calendar.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** The month grid's layout; it watches for horizontal flings to change the month */

class MonthGridLayout extends LinearLayout
{
	private GestureDetector gestureDetector;
	
	MonthGridLayout(Context context,CalendarView calendarView)
	{
		super(context);
		gestureDetector=new GestureDetector(context,new MonthFlingListener(calendarView));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// A fling that changed the month is cancelled for the cells, so it does not also select the
		// day under the finger.
		if(gestureDetector.onTouchEvent(ev)&&ev.getAction()==MotionEvent.ACTION_UP)
		{
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
