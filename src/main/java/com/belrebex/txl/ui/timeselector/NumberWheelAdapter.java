/*
 * Maps a wheel index to the label for value min plus index. Numbers go through the format, remind
 * and priority values are looked up in their text tables, and the caption kind shows one fixed
 * word. WheelView uses the count and the longest label to draw and size itself.
 */
package com.belrebex.txl.ui.timeselector;

/**
 * 从 min 到 max 的整数滚轮数据。kind 决定显示的文字：
 * 0 数字（按 format 格式化），1 提醒时间，2 优先级，3 “提醒”标题。
 */
public class NumberWheelAdapter {
	public static final int KIND_NUMBER = 0;
	public static final int KIND_REMIND = 1;
	public static final int KIND_PRIORITY = 2;
	public static final int KIND_CAPTION = 3;

	// 下标与提醒、优先级的取值一致
	private static final String[] REMIND_TEXTS = { "不提醒", "15分钟", "30分钟", "1小时", "1天" };
	private static final String[] PRIORITY_TEXTS = { "普通", "优先" };
	private static final String CAPTION_TEXT = "提醒";

	private final int minValue;
	private final int maxValue;
	private final String format;
	private final int kind;

	public NumberWheelAdapter(int minValue, int maxValue, String format, int kind) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.kind = kind;
	}

	public int getItemsCount() {
		// Inclusive range: 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Out-of-range indexes give null, and WheelView.onDraw skips null rows.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		switch (kind) {
		case KIND_REMIND:
			// The value itself is the table index. With min 0, value 3 shows the fourth text.
			// Values past the end of the table show as plain numbers.
			return value < REMIND_TEXTS.length ? REMIND_TEXTS[value] : Integer.toString(value);
		case KIND_PRIORITY:
			return value < PRIORITY_TEXTS.length ? PRIORITY_TEXTS[value] : Integer.toString(value);
		case KIND_CAPTION:
			return CAPTION_TEXT;
		default:
			// For example, "%02d" with 7 gives "07".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
	}

	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// Counts characters across the whole range. WheelView.onMeasure uses the result to set
			// its width.
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}
