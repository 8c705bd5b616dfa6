/*
 * Fills the activity's time_selector panel with a row of five WheelViews and starts them at the
 * intent's seltime, or at now. Each wheel change goes through onWheelChanged, which reads all five
 * wheels and reports one formatted string. The shared updating flag silences that path while this
 * class sets wheels itself. A year or month change first rebuilds the day wheel for the new
 * month's length.
 */
package com.belrebex.txl.ui.timeselector;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrebex.txl.R;

import java.util.Calendar;

/**
 * 日期时间选择：在界面的 time_selector 面板里放年、月、日、时、分五个滚轮，
 * 任一滚轮改变都把所选时间以 "yyyy-MM-dd HH:mm" 交给 TimeSelectListener。
 * 面板的显示与隐藏由调用方的取消/完成按钮负责。
 */
public class TimeSelector {
	/**
	 * The year wheel spans 10 years each side of the start year, 21 items in all.
	 */
	private static final int YEAR_RANGE = 10;

	private final Activity activity;
	private final TimeSelectListener listener;
	private ViewGroup panel;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private int minYear;
	private boolean updating = false;

	public TimeSelector(Activity activity, TimeSelectListener listener) {
		this.activity = activity;
		this.listener = listener;
		// If the panel is missing at this point, the wheels stay null and show() tries again.
		initWheels();
	}

	/**
	 * 显示面板；面板里还没有滚轮时先建好，滚轮初值为界面打开时带来的时间（seltime），没有时为当前时间。
	 */
	public void show() {
		if (yearWheel == null) {
			initWheels();
		}
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	private void initWheels() {
		View view = activity.findViewById(R.id.time_selector);
		// With no panel, or one that is not a ViewGroup, nothing is built and yearWheel stays
		// null.
		if (!(view instanceof ViewGroup)) {
			return;
		}
		panel = (ViewGroup) view;
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(activity.getIntent().getLongExtra("seltime", now.getTimeInMillis()));
		// A start year of 2024 gives a year wheel from 2014 to 2034, and index 10 is 2024.
		minYear = now.get(Calendar.YEAR) - YEAR_RANGE;

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Only the year wheel stops at its ends; the other four wrap around.
		yearWheel = addWheel(row, new NumberWheelAdapter(minYear, minYear + 2 * YEAR_RANGE, "%04d", NumberWheelAdapter.KIND_NUMBER), "年", false);
		monthWheel = addWheel(row, new NumberWheelAdapter(1, 12, "%02d", NumberWheelAdapter.KIND_NUMBER), "月", true);
		// The day wheel's length comes from the start month, for example 29 days for February
		// 2024.
		dayWheel = addWheel(row, dayAdapter(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), "日", true);
		hourWheel = addWheel(row, new NumberWheelAdapter(0, 23, "%02d", NumberWheelAdapter.KIND_NUMBER), "时", true);
		minuteWheel = addWheel(row, new NumberWheelAdapter(0, 59, "%02d", NumberWheelAdapter.KIND_NUMBER), "分", true);
		panel.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// setCurrentItem fires change listeners, and the flag stops them from reporting during
		// setup.
		updating = true;
		yearWheel.setCurrentItem(now.get(Calendar.YEAR) - minYear);
		// Calendar.MONTH counts from 0, which matches the index into the 1 to 12 wheel.
		monthWheel.setCurrentItem(now.get(Calendar.MONTH));
		dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));
		updating = false;
	}

	private WheelView addWheel(LinearLayout row, NumberWheelAdapter adapter, String label, boolean cyclic) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.addChangingListener(new WheelChangeListener() {
			public void onChanged(WheelView changed, int oldValue, int newValue) {
				onWheelChanged(changed);
			}
		});
		// A width of 0 with weight 1 gives each wheel an equal share of the row.
		row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return wheel;
	}

	private static NumberWheelAdapter dayAdapter(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time fields, so only the year and month decide getActualMaximum:
		// February 2023 gives 28.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return new NumberWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d", NumberWheelAdapter.KIND_NUMBER);
	}

	private void onWheelChanged(WheelView wheel) {
		if (updating) {
			return;
		}
		int year = minYear + yearWheel.getCurrentItem();
		int month = monthWheel.getCurrentItem() + 1;
		if (wheel == yearWheel || wheel == monthWheel) {
			// 年、月变了，日的天数跟着变，超出的日取当月最后一天
			updating = true;
			int day = dayWheel.getCurrentItem();
			NumberWheelAdapter days = dayAdapter(year, month);
			dayWheel.setAdapter(days);
			// Keeps the day if the new month has it, else takes the last day. For example, 31
			// January moved to February 2023 is index 30, limited to 27, which is the 28th.
			dayWheel.setCurrentItem(Math.min(day, days.getItemsCount() - 1));
			updating = false;
		}
		// For example, "2024-05-01 08:05".
		listener.onTimeSelected(String.format("%04d-%02d-%02d %02d:%02d", year, month,
				dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
	}
}
