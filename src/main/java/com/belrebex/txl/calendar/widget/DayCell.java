package com.belrebex.txl.calendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.belrebex.txl.R;

import java.util.ArrayList;
import java.util.Calendar;

/** One day of the month grid: the day number, and a badge with the count of the day's tasks */

public class DayCell extends View
{
	private Paint paint=new Paint();
	private RectF bgRect=new RectF();
	private RectF markRect=new RectF();
	private Bitmap starIcon;
	/** Midnight of the day shown */
	private long dateTime=0;
	/** The day as "yyyy-MM-dd", the key tasks are filed under */
	private String dateKey="";
	private String text="";
	/** false for the days of the previous and next month that fill the grid */
	boolean inMonth=true;
	boolean today=false;
	int taskCount=0;
	/** true when one of the day's tasks has a priority above 0 */
	boolean important=false;
	private float dayTextSize;
	private float markTextSize;
	
	/** Constructor */
	public DayCell(Context context,int width,int height)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width,height));
		setClickable(true);
		starIcon=BitmapFactory.decodeResource(getResources(),R.drawable.rcgl_star);
		// Sizes are in sp so the numbers follow the user's font scale.
		dayTextSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,18,getResources().getDisplayMetrics());
		markTextSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,11,getResources().getDisplayMetrics());
	}
	
	/** Get the day shown, as the UTC time (millisecond) of its midnight */
	public long getDateTime()
	{
		return dateTime;
	}
	
	/** Get the day shown as "yyyy-MM-dd" */
	public String getDateKey()
	{
		return dateKey;
	}
	
	/** Bind the cell to a day */
	void setDate(long millis,boolean inMonth,boolean today)
	{
		dateTime=millis;
		// This key must match the keys CalendarView files tasks under, or the cell gets no badge.
		dateKey=DateFormatter.formatDate(millis);
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(millis);
		text=String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		this.inMonth=inMonth;
		this.today=today;
		invalidate();
	}
	
	/** Mark the tasks of the day; null means none */
	void setTasks(ArrayList tasks)
	{
		// Reset first so a rebound cell drops the previous day's count and star.
		taskCount=0;
		important=false;
		if(tasks!=null)
		{
			taskCount=tasks.size();
			for(int i=0;i<tasks.size();i++)
			{
				// Every element must be a TaskItem, or the cast throws ClassCastException.
				if(((TaskItem)tasks.get(i)).getPriority()>0)
					important=true;
			}
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		bgRect.set(0,0,getWidth(),getHeight());
		// Inset by 1 px on each side so the grid's grey background shows as lines between cells.
		bgRect.inset(1.0F,1.0F);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(isSelected()?CalendarView.selectedBackgroundColor:CalendarView.cellBackgroundColor);
		canvas.drawRect(bgRect,paint);
		
		paint.setTextSize(dayTextSize);
		paint.setFakeBoldText(today);
		if(today)
			paint.setColor(0xffe53935);
		else if(inMonth)
			paint.setColor(-10920869);
		else
			paint.setColor(0xffbbbbbb);
		float x=bgRect.centerX()-paint.measureText(text)/2f;
		// Shifting by half of ascent plus descent centres the glyphs on the cell centre.
		float y=bgRect.centerY()-(paint.ascent()+paint.descent())/2f;
		canvas.drawText(text,x,y,paint);
		
		if(taskCount>0)
		{
			// The badge is a square a third of the cell high, in the bottom-right corner.
			float size=getHeight()/3f;
			markRect.set(bgRect.right-size,bgRect.bottom-size,bgRect.right,bgRect.bottom);
			paint.setFakeBoldText(true);
			paint.setColor(-92399);
			canvas.drawRect(markRect,paint);
			String count=String.valueOf(taskCount);
			paint.setTextSize(markTextSize);
			paint.setColor(Color.WHITE);
			canvas.drawText(count,markRect.centerX()-paint.measureText(count)/2f,
					markRect.centerY()-(paint.ascent()+paint.descent())/2f,paint);
			if(important)
			{
				// The star reuses markRect and size in the top-left corner; it only shows when
				// there are tasks.
				markRect.set(bgRect.left,bgRect.top,bgRect.left+size,bgRect.top+size);
				canvas.drawBitmap(starIcon,null,markRect,null);
			}
		}
	}
}
