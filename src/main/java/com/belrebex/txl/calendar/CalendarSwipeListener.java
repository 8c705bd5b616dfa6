package com.belrebex.txl.calendar;

/**
 * 拖拉CalendarSwipeLayout控制日历部分伸缩的接口
 * 
 */
public interface CalendarSwipeListener {
	
	/**
	 * 
	 * @param down， true表示向下下拉，  false表示向上弹回
	 */
	void onSwipe(boolean down);
}
