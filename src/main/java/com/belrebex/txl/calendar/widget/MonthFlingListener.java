package com.belrebex.txl.calendar.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A fling to the left shows the next month, to the right the previous one */

class MonthFlingListener extends GestureDetector.SimpleOnGestureListener
{
	final CalendarView calendarView;
	
	MonthFlingListener(CalendarView calendarView)
	{
		this.calendarView=calendarView;
	}
	
	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
	{
		float dx=e2.getX()-e1.getX();
		float dy=e2.getY()-e1.getY();
		// Same thresholds as the calendar's vertical fling: 100 px and 200 px/s.
		if(Math.abs(dx)>100.0F&&Math.abs(dx)>Math.abs(dy)&&Math.abs(velocityX)>200.0F)
		{
			calendarView.moveMonth(dx<0?1:-1);
			return true;
		}
		return false;
	}
}
