package com.belrebex.txl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The personal centre's function grid. It sits inside a ScrollView, so it measures itself tall
 * enough for all its rows instead of scrolling on its own.
 */
public class V_AlertAmuseAppsGrid extends GridView {

	public V_AlertAmuseAppsGrid(Context context) {
		super(context);
	}

	public V_AlertAmuseAppsGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public V_AlertAmuseAppsGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so >> 2 is the largest size it carries.
		// AT_MOST with it lets GridView size to all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
