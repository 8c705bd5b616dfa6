/*
 * Stacks two children and lets a vertical drag slide the second child up over the first. Child 0
 * is placed at its measured height, fixedHeight, and child 1 starts at fixedHeight plus offset.
 * During a drag, offset stays between topMargin minus fixedHeight and 0. dispatchTouchEvent gives
 * every event to handleTouch, which changes offset and asks for a new layout. On release,
 * snapToPosition starts a Scroller and sends message 200 to a CalendarScrollHandler built with
 * this view.
 */
package com.belrebex.txl.calendar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.DensityUtil;

public class CalendarMoveLayout extends ViewGroup {
	Scroller scroller;
	/**最近一次移动事件的 Y 坐标*/
	int touchY;
	/** Y 坐标偏移*/
	int deltaY,lastY=0;

	Handler handler=new CalendarScrollHandler( this);
	private int animDuration=500;
	/**滚动偏移，负数代表往上滚动*/
	int offset=0;
	/**
	 * 32dp in pixels: the highest point child 1's top can reach.
	 */
	private int topMargin=0;
	private int fixedHeight=0;
	boolean intercepting = false,dragging = false;
	private boolean canDragDown=true;
	private int touchSlopSquared;
	private int downY = 0;
	private ListView listView;
	int lastDeltaY = 0;
	public CalendarMoveLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		scroller=new Scroller(context);
		int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Squared so the move test can compare distance*distance without a square root.
		touchSlopSquared = touchSlop * touchSlop;
		topMargin=DensityUtil.dip2px(context, 32.0F);
	}
	
	private boolean handleTouch(MotionEvent e){
		// Touches above child 1's current top are ignored unless a drag is already in progress.
		if (e.getY()<offset+fixedHeight&&!dragging)return false;
		int eventY= (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = eventY;
			downY=eventY;
			this.dragging=true;
			handler.removeMessages(200);
			return false;
		case MotionEvent.ACTION_MOVE:
			touchY = (int) e.getY();
			deltaY = touchY-lastY;
			lastY= touchY;
			int distance = eventY - downY;
			Log.d("test", "move:"+deltaY);
			if (distance*distance > touchSlopSquared){
				if (deltaY<0){
					Log.d("test", "move up base:"+offset+" mFixHeight "+fixedHeight+" topmargin:"+topMargin);
					lastDeltaY= deltaY;
					// Example: fixedHeight 600, topMargin 96, offset -480 and a delta of -40 would
					// put the top at 80, so offset is clamped to -504.
					if (offset+fixedHeight==topMargin){
						intercepting=false;
						return false;
					}else if (offset+lastDeltaY+fixedHeight<topMargin) {
						intercepting=true;
						offset = topMargin-fixedHeight;
						requestLayout();
					}else{
						intercepting=true;
						offset+=lastDeltaY;
						requestLayout();
					}
					return true;
				}else if (deltaY>0&&canDragDown){
					Log.d("test", "move down base:"+offset+" mFixHeight "+fixedHeight+" topmargin:"+topMargin);
					// A downward drag moves the panel only while the list shows its first item
					// with that item's top fully visible; otherwise snapToPosition ends the drag.
					if (listView.getFirstVisiblePosition()==0){
						View firstItem = listView.getChildAt(0);
						if (firstItem != null && firstItem.getTop() < 0) {
							return snapToPosition(e);
						}
						lastDeltaY= deltaY;
						if (offset==0){
							intercepting=false;
							return false;
						}else if (offset+lastDeltaY>0) {
							intercepting=true;
							offset =0;
							requestLayout();
						}else{
							intercepting=true;
							offset+=lastDeltaY;
							requestLayout();
						}						
						return true;
					}
					return snapToPosition(e);
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
			return snapToPosition(e);
		default:
			break;
		}
		return false;
	}
	
	private boolean snapToPosition(MotionEvent e){
		
		Log.d("test", "justfy up base:"+offset+" mFixHeight "+fixedHeight+" topmargin:"+topMargin);
		intercepting=false;
		dragging=false;
		if(offset==0 ) {
			return false;
		}else
			if(offset+fixedHeight==topMargin ){
			intercepting=false;
			return false;	
		}else{
			int deltaY=Math.abs(offset);
			int delta=deltaY;
			// Example with fixedHeight 600 and topMargin 96: offset -300 gives rate 0.5 and delta
			// 300-600+96=-204, while offset -150 gives rate 0.25 and delta stays 150.
			double rate=deltaY*1.0/fixedHeight;
			// 超过三分之一时滚动到顶部位置
			if(rate>1.0/3 ){
				delta=delta-fixedHeight+topMargin;
			}
			Log.d("test", "justfy up "+delta);
			scroller.startScroll(0, lastY, 0, delta, animDuration);
			handler.sendEmptyMessage(200);
	
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.handleTouch(ev)){
			return true;
		}
		if (intercepting) return true;
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View calendar = getChildAt(0);
		calendar.layout(0,0, getMeasuredWidth(), fixedHeight);
		View task = getChildAt(1);
		task.layout(0,fixedHeight+offset,  getMeasuredWidth(),getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		View calendar = getChildAt(0);
		measureChild(calendar, widthMeasureSpec, heightMeasureSpec);
		fixedHeight=getChildAt(0).getMeasuredHeight();
		
		// offset is 0 or less, so raising the panel makes child 1 taller: height 1200, fixedHeight
		// 600 and offset -200 give 800.
		int h=MeasureSpec.makeMeasureSpec(height-fixedHeight-offset, MeasureSpec.EXACTLY);
		View dayEvent = getChildAt(1);
		dayEvent.measure(widthMeasureSpec, h);
		
		setMeasuredDimension(width, height);
		
		// handleTouch reads listView on a downward drag, which needs a measure pass to have run
		// first.
		this.listView=(ListView) this.findViewById(R.id.listTask);
	}



	/**
	 * Turning drag-down on takes effect only when the panel is fully raised; turning it off always
	 * takes effect.
	 */
	public void setCouldDragDown(boolean couldDragDown){
		if (couldDragDown){
			if (offset+fixedHeight==topMargin){
				canDragDown=couldDragDown;
			}
		}else{
			canDragDown=false;
		}

	}
}
