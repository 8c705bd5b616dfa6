/*
 * Draws rows from a NumberWheelAdapter around currentItem, shifted by the pixel scrollingOffset.
 * doScroll adds drag pixels to that offset and turns each whole item height into a change of
 * currentItem. justify snaps what is left to the nearest item with the Scroller. The view has a
 * WheelGestureListener and a WheelScrollHandler, and both get this view. Change listeners hear
 * about index changes, and scroll listeners hear about starts and ends.
 */
package com.belrebex.txl.ui.timeselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：画出当前项及上下相邻项，手指拖动或甩动切换，松手后对齐到最近的一项。
 * 滚动动画由 WheelScrollHandler 驱动（消息 0：滚动后对齐，消息 1：对齐后结束）。
 */
public class WheelView extends View {
	/**
	 * Length of the snap animation in milliseconds.
	 */
	private static final int SCROLLING_DURATION = 400;
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_DP = 20;
	private static final int LABEL_OFFSET_DP = 8;

	NumberWheelAdapter adapter;
	/**
	 * Kept within 0 to count-1 by setAdapter and setCurrentItem.
	 */
	int currentItem = 0;
	boolean cyclic = false;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private String label;

	private int itemHeight = 0;
	private final Paint itemsPaint;
	private final Paint valuePaint;
	private final Paint linePaint;

	boolean scrollingPerformed;
	/**
	 * A positive value moves every row down, toward earlier items.
	 */
	int scrollingOffset;
	Scroller scroller;
	/**
	 * Reset to 0 by justify, because each snap starts the Scroller at y 0.
	 */
	int lastScrollY;
	private GestureDetector gestureDetector;
	Handler animationHandler;

	/**
	 * Each list is copied before it is walked, so a callback can add listeners safely.
	 */
	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 20 dp at density 2 is 40 px.
		itemsPaint.setTextSize(TEXT_SIZE_DP * density);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(Color.GRAY);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(TEXT_SIZE_DP * density);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		valuePaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);

		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// Long-press off, so a slow hold on the wheel still delivers scroll events.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		animationHandler = new WheelScrollHandler(this);
	}

	public NumberWheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(NumberWheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps by direct assignment, so no change listener fires. For example, index 30 with a
		// 28-item adapter becomes 27, and an empty adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// A half-finished drag offset does not apply to new items.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			invalidate();
		}
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围的下标：循环滚轮取模，否则忽略。
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps the index: with 12 items, -1 becomes 11 and 12 becomes 0.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	int getItemHeight() {
		if (itemHeight == 0) {
			// Computed once, at 1.8 times the text size: 40 px text gives 72 px rows.
			itemHeight = (int) Math.ceil(valuePaint.getTextSize() * 1.8f);
			if (itemHeight <= 0) {
				itemHeight = 1;
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		// Allows 1.5 widths of "0" per character, with at least 2 characters, plus the label. A
		// 4-character year gets 6 digit widths.
		int width = (int) (valuePaint.measureText("0") * Math.max(maxLength, 2) * 1.5f)
				+ getPaddingLeft() + getPaddingRight();
		if (label != null) {
			width += (int) valuePaint.measureText(label);
		}
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// ascent is negative, so this moves the baseline until the text's middle sits on the row
		// centre.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// Five visible rows give 3 here, so rows -3 to 3 are drawn. The extra row on each side is
		// already in place when it slides in during a drag.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + scrollingOffset + baselineShift;
			canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemsPaint);
		}
		if (label != null) {
			String current = adapter.getItem(currentItem);
			float textWidth = current != null ? valuePaint.measureText(current) : 0;
			float offset = LABEL_OFFSET_DP * getResources().getDisplayMetrics().density;
			// valuePaint is shared with the item text, so its alignment is put back after the
			// label is drawn.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + textWidth / 2f + offset, centerY + baselineShift, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// Snaps on release only when the detector did not take the event. Returning true keeps the
		// rest of the gesture coming to this view.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素移动滚轮：偏移每满一项高度就换到上一项（向下）或下一项（向上）。
	 */
	void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. With h 72, an offset of 150 gives 2 steps back
		// with 6 px left, and an offset of -80 gives 1 step forward with -8 px left.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// At the top, the steps are limited and the surplus stays in the offset. Current 1
			// with offset 200 gives item 0 and 128 px, which the next check cuts to 36.
			steps = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			steps = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset - steps * h;
		if (!cyclic) {
			// 到头后最多再拉出半项，松手后弹回
			if (pos == 0 && offset > h / 2) {
				offset = h / 2;
			} else if (pos == itemsCount - 1 && offset < -h / 2) {
				offset = -h / 2;
			}
		}
		// While listeners run, scrollingOffset still holds the whole sum; it is replaced just
		// after.
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset;
		invalidate();
	}

	void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 滚动停下后对齐到最近的一项；已对齐时结束滚动。
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int h = getItemHeight();
		int offset = scrollingOffset;
		// At a closed end the wheel has no neighbour, so a pull past half springs back to the same
		// item.
		boolean hasPrevious = cyclic || currentItem > 0;
		boolean hasNext = cyclic || currentItem < adapter.getItemsCount() - 1;
		// 滚动距离 dy 使偏移减少 dy
		int dy = offset;
		// With h 72 and an offset of 50, dy is -22. The offset then reaches 72, one whole item,
		// and the wheel rests on the previous item. An offset of 20 simply returns to 0.
		if (offset > h / 2 && hasPrevious) {
			dy = offset - h;
		} else if (offset < -h / 2 && hasNext) {
			dy = offset + h;
		}
		if (dy != 0) {
			scroller.startScroll(0, 0, 0, dy, SCROLLING_DURATION);
			// setNextMessage drops any queued messages first, so only this snap drives the
			// Scroller.
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	void finishScrolling() {
		// The offset is zeroed every time, but listeners are told only if a scroll had started.
		scrollingOffset = 0;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}
}
