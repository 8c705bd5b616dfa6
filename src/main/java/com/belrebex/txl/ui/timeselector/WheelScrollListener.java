/*
 * Start fires once until finishScrolling, and finish fires only after a start.
 */
package com.belrebex.txl.ui.timeselector;

/**
 * 滚轮开始、结束滚动时回调。
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
