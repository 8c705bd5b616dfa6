/*
 * WheelView.setCurrentItem fires this with the old and new index, only on a real change.
 */
package com.belrebex.txl.ui.timeselector;

/**
 * 滚轮当前项改变时回调。
 */
public interface WheelChangeListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
