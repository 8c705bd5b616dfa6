/*
 * Swipeable week calendar built from three week panels placed side by side: previous, current and
 * next. Each panel stacks four rows of seven cells: day numbers, then morning, afternoon and
 * evening event rows. A drag shifts all three panels. On release, snapToPage either moves the
 * off-screen panel to the other end and refills it, or animates back, with ScrollHandler stepping
 * the Scroller. Tasks go into a date-keyed map through addEvent, and refresh copies their counts
 * into the cells and notifies the selection listener.
 */
package com.belrebex.txl.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.belrebex.txl.R;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.calendar.widget.IntParser;
import com.belrebex.txl.calendar.widget.TaskItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class WeekCalendarView extends FrameLayout {

	/**
	 * Always three panels in screen order, and index 1 is the visible week. snapToPage rotates the
	 * entries, so an index does not stay tied to a date range.
	 */
	private ArrayList weekRows;
	/**
	 * Shared with ScrollHandler, which reads this Scroller to move the panels.
	 */
	Scroller scroller;
	WeekCellView selectedCell;
	Handler scrollHandler;
	private int cellSize;
	private Paint bgPaint;
	private Paint textPaint;
	private RectF tmpRect;
	private int downX;
	/**
	 * During a drag this holds the last touch x. During an animation it holds the last Scroller x,
	 * which starts from 0.
	 */
	int lastX;
	private boolean dragging;
	private int morningColor;
	private int middayColor;
	private int afternoonColor;
	/**
	 * Maps a date string to that day's CellEvents. The key comes from the first token of a task's
	 * due time when adding, and from DateFormatter.formatDate of a cell's date when reading, so
	 * the two formats must match for counts to appear.
	 */
	private HashMap eventsByDate;
	/**
	 * Squared so the move check can compare squared distances without a square root.
	 */
	private int touchSlopSquared;
	private OnWeekCellSelListener cellSelListener;
	private OnWeekCellSwipListener swipListener;
	private OnClickListener cellClickListener;
	private int timeTextSize;

	public WeekCalendarView(Context context) {
		super(context);
		weekRows = new ArrayList();
		scrollHandler = new ScrollHandler(this);
		downX = 0;
		dragging = false;
		selectedCell = null;
		cellSelListener = null;
		swipListener = null;
		bgPaint = new Paint();
		textPaint = new Paint();
		tmpRect = new RectF();
		cellClickListener = new WeekCellClickListener(this);
		eventsByDate = new HashMap();
		scroller = new Scroller(context);

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// One seventh of the display width plus one pixel, so that seven cells still span the
		// width after integer division. For example, 720 px gives 103 px cells, 721 px in total.
		cellSize = display.getWidth() / 7 + 1;

		initRows();

		int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		touchSlopSquared = touchSlop * touchSlop;
		// Must follow initRows, because updateWeeks binds dates into panels that initRows creates.
		updateWeeks(System.currentTimeMillis());

		morningColor = getResources().getColor(R.color.week_cal_mor);

		middayColor = getResources().getColor(R.color.week_cal_mid);

		afternoonColor = getResources().getColor(R.color.week_cal_aft);

		timeTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.cal_week_timesize);

	}

	/**
	 * The row fills the parent's width and wraps its height. orient is vertical for a week panel
	 * and horizontal for a row of cells.
	 */
	private LinearLayout createRow(int orient) {

		LinearLayout row = new LinearLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		row.setLayoutParams(layoutParams);
		row.setOrientation(orient);

		return row;

	}

	/**
	 * Copies per-slot event counts from eventsByDate into one panel's three event rows. Dates are
	 * read from the morning row, since all four rows in a column share a date. A day with no map
	 * entry gets counts of 0, but its hasEvents flags keep their previous values.
	 */
	private void updateEventCounts(LinearLayout weekDoubleRow) {
		CellEvents cellEvents = null;
		WeekCellView cellView = null;
		int morningEvtCount = 0;
		int afternoonEvtCount = 0;
		int eveningEvtCount = 0;
		LinearLayout morningRow = (LinearLayout) weekDoubleRow.getChildAt(1);
		LinearLayout afternoonRow = (LinearLayout) weekDoubleRow.getChildAt(2);
		LinearLayout eveningRow = (LinearLayout) weekDoubleRow.getChildAt(3);
		int cells = morningRow.getChildCount();
		for (int i = 0; i < cells; i++) {
			cellView = (WeekCellView) morningRow.getChildAt(i);
			cellEvents = (CellEvents) eventsByDate.get(DateFormatter
					.formatDate(cellView.date));
			if ((cellEvents == null)) {
				morningEvtCount = afternoonEvtCount = eveningEvtCount = 0;
			} else {
				morningEvtCount = cellEvents.morningEvents.size();
				afternoonEvtCount = cellEvents.middayEvents.size();
				eveningEvtCount = cellEvents.eveningEvents.size();
			}
			cellView.eventCount = morningEvtCount;
			if (cellEvents != null) {
				updateHasEvents(cellView, cellEvents.morningEvents, cellEvents);
			}
			cellView.invalidate();

			cellView = (WeekCellView) afternoonRow.getChildAt(i);
			cellView.eventCount = afternoonEvtCount;
			if (cellEvents != null) {
				updateHasEvents(cellView, cellEvents.middayEvents, cellEvents);
			}

			cellView.invalidate();

			cellView = (WeekCellView) eveningRow.getChildAt(i);
			cellView.eventCount = eveningEvtCount;
			if (cellEvents != null) {
				updateHasEvents(cellView, cellEvents.eveningEvents, cellEvents);
			}

			cellView.invalidate();

		}
		weekDoubleRow.invalidate();

	}

	/**
	 * Gives seven consecutive days to a panel's columns, starting from the calendar's current day,
	 * and sets each row's cell type and the top row's day-of-month text. As a side effect, the
	 * passed calendar ends up seven days later.
	 */
	private void bindWeekDays(Calendar calendar, LinearLayout weekDoubleRow,
			boolean currWeek) {
		WeekCellView cellView = null;

		LinearLayout topRow = (LinearLayout) weekDoubleRow.getChildAt(0);
		LinearLayout daysRow = (LinearLayout) weekDoubleRow.getChildAt(1);
		LinearLayout afternoonRow = (LinearLayout) weekDoubleRow.getChildAt(2);
		LinearLayout eveningRow = (LinearLayout) weekDoubleRow.getChildAt(3);
		int count = topRow.getChildCount();
		for (int i = 0; i < count; i++) {
			cellView = (WeekCellView) topRow.getChildAt(i);
			cellView.date = calendar.getTimeInMillis();
			cellView.type = WeekCellView.CELL_DAY;
			cellView.text = new StringBuilder().append(
					calendar.get(Calendar.DAY_OF_MONTH)).toString();
			cellView.invalidate();

			cellView = (WeekCellView) daysRow.getChildAt(i);
			cellView.date = calendar.getTimeInMillis();
			cellView.type = WeekCellView.CELL_MORNING;
			cellView.invalidate();

			cellView = (WeekCellView) afternoonRow.getChildAt(i);
			cellView.date = calendar.getTimeInMillis();
			cellView.type = WeekCellView.CELL_MIDDAY;
			cellView.invalidate();

			cellView = (WeekCellView) eveningRow.getChildAt(i);
			cellView.date = calendar.getTimeInMillis();
			cellView.type = WeekCellView.CELL_EVENING;
			cellView.invalidate();
			// add rolls over month and year, so a week that crosses a month end runs on into day
			// 1, 2 and so on.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Shifts all panels horizontally by offset pixels and keeps them edge to edge: the first panel
	 * moves, and each following panel is laid out at the previous one's right edge. A positive
	 * offset moves the content right.
	 */
	void offsetRows(int offset) {
		int rows = weekRows.size();
		View row = (View) weekRows.get(0);
		int start = row.getLeft() + offset;
		for (int i = 0; i < rows; i++) {
			row = (View) weekRows.get(i);
			row.layout(start, 0, start + row.getMeasuredWidth(),
					row.getMeasuredHeight());
			start += row.getMeasuredWidth();
		}

	}

	/**
	 * Rebinds all three panels around day: index 0 gets the seven days starting one week earlier,
	 * index 1 the days starting at day, and index 2 those starting one week later.
	 */
	private void updateWeeks(long day) {
		fillPrevWeek(day);
		fillCurrentWeek(day);
		fillNextWeek(day);

	}

	private void notifyCellSelected() {
		if ((selectedCell != null) && (cellSelListener != null)) {
			cellSelListener.onCellSelected(selectedCell);
		}
	}

	private void fillPrevWeek(long time) {

		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		LinearLayout prevWeekRow = (LinearLayout) weekRows.get(0);
		bindWeekDays(calendar, prevWeekRow, false);

	}

	private void fillCurrentWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// setFirstDayOfWeek does not move the date, so the panel's first column is the given day
		// itself rather than a Monday.
		calendar.setTimeInMillis(time);
		LinearLayout currWeekRow = (LinearLayout) weekRows.get(1);
		bindWeekDays(calendar, currWeekRow, true);

	}

	private void fillNextWeek(long time) {

		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		LinearLayout nextWeekRow = (LinearLayout) weekRows.get(2);
		bindWeekDays(calendar, nextWeekRow, false);
	}

	/**
	 * Builds the three panels with four rows of seven cells each. The order of addView calls fixes
	 * row indices 0 to 3 (day numbers, morning, afternoon, evening), and every other method relies
	 * on those indices.
	 */
	private void initRows() {

		for (int i = 0; i < 3; i++) {
			LinearLayout weekRow = createRow(LinearLayout.VERTICAL);
			weekRow.addView(createCellRow());
			weekRow.addView(createCellRow());
			weekRow.addView(createCellRow());
			weekRow.addView(createCellRow());
			addView(weekRow);
			weekRows.add(weekRow);
		}
	}

	private View createCellRow() {
		LinearLayout cellRow = createRow(LinearLayout.HORIZONTAL);
		WeekCellView cellView = null;
		for (int i = 0; i < 7; i++) {
			// Every cell is cellSize square and shares the same click listener.
			cellView = new WeekCellView(getContext(), cellSize, cellSize);
			cellRow.addView(cellView);
			cellView.setOnClickListener(cellClickListener);

		}
		return cellRow;
	}

	// Once a drag passes a sixth of the width, the row that left the screen is
	// moved to the other side and refilled; otherwise the rows scroll back.
	private void snapToPage() {

		// The right edge of the left panel is 0 exactly when the middle panel is aligned, and in
		// that case nothing needs to move.
		View leftView = (View) weekRows.get(0);
		if (leftView.getRight() == 0) {
			return;
		}

		int distance = -leftView.getRight();
		if (leftView.getRight() < 0) {
			// For a leftward drag the threshold is minus one sixth of the width. For example, a
			// 720 px width gives -120, so a right edge at -150 advances to the next week and one
			// at -100 springs back.
			int threshold = -getMeasuredWidth() / 6;
			if (leftView.getRight() < threshold) {
				// The off-screen left panel is placed just after the right panel and rotated to
				// the end of the list, so the old right panel becomes the new middle.
				View rightView = (View) weekRows.get(2);
				int left = rightView.getRight();
				leftView.layout(left, 0, left + leftView.getMeasuredWidth(),
						leftView.getMeasuredHeight());
				weekRows.remove(0);
				weekRows.add(leftView);
				LinearLayout rightRow = (LinearLayout) rightView;
				LinearLayout day = (LinearLayout) rightRow.getChildAt(0);
				WeekCellView firstCell = (WeekCellView) day.getChildAt(0);
				long firstDay = firstCell.date;
				// The new middle panel's first date is the base, and fillNextWeek fills the moved
				// panel, now at index 2, with the week after it.
				fillNextWeek(firstDay);
				// Remaining travel that brings the new left panel to -width. For example, width
				// 720 with that panel's left edge at -150 gives 570, and the scroll moves
				// everything 570 px left.
				distance = getMeasuredWidth() + ((View) weekRows.get(0)).getLeft();
				// Reset to 0 because Scroller positions start at 0 and ScrollHandler moves the
				// panels by the change from lastX.
				lastX = 0;
				scroller.startScroll(0, 0, -distance, 0, 750);
				scrollHandler.sendEmptyMessage(0);
				// Selects the morning cell in the new middle panel that matches its first day,
				// then notifies the swipe listener.
				setCellSel(firstDay);
				if (swipListener != null) {
					swipListener.onWeekChanged();
				}

			} else {
				lastX = 0;
				scroller.startScroll(0, 0, -leftView.getRight(), 0, 750);
				scrollHandler.sendEmptyMessage(0);
			}

		} else {
			// Mirror case for a rightward drag: past one sixth of the width, the right panel moves
			// before the left one and is refilled with the week before.
			int threshold = getMeasuredWidth() / 6;
			if (leftView.getRight() > threshold) {
				View leftNewView = (View) weekRows.get(2);
				int left = leftView.getLeft() - getMeasuredWidth();
				leftNewView.layout(left, 0,
						left + leftNewView.getMeasuredWidth(),
						leftNewView.getMeasuredHeight());
				weekRows.remove(2);
				weekRows.add(0, leftNewView);

				LinearLayout lef = (LinearLayout) leftView;
				LinearLayout firstDay = (LinearLayout) lef.getChildAt(0);
				WeekCellView firstCell = (WeekCellView) firstDay.getChildAt(0);
				long firstDayOfWeek = firstCell.date;
				// leftView is now the middle panel, so fillPrevWeek refills index 0, the moved
				// panel, with the week before leftView's first day.
				fillPrevWeek(firstDayOfWeek);
				lastX = 0;
				// Scrolling by minus leftView's left edge brings the new middle panel to x 0.
				scroller.startScroll(0, 0, -leftView.getLeft(), 0, 750);
				scrollHandler.sendEmptyMessage(0);
				setCellSel(firstDayOfWeek);

				if (swipListener != null) {
					swipListener.onWeekChanged();
				}

			} else {

				// Not past the threshold, so the panels scroll back until the left panel's right
				// edge is 0 again.
				distance = leftView.getRight();
				lastX = 0;
				scroller.startScroll(0, 0, -distance, 0, 750);
				scrollHandler.sendEmptyMessage(0);

			}

		}
	}

	private int getTextHeight() {
		// Height of one line at the current text size. The ascent is negative, which is why it is
		// negated.
		return (int) (-textPaint.ascent() + textPaint.descent());
	}

	/**
	 * Clears the old selection, then selects the morning cell in the middle panel whose day of
	 * month equals day's. Only the day of month is compared, and if no column matches, no cell
	 * ends up selected.
	 */
	private void setCellSel(long day) {
		if (selectedCell != null) {
			selectedCell.setSelected(false);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(day);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		LinearLayout row = (LinearLayout) weekRows.get(1);
		LinearLayout daysRow = (LinearLayout) row.getChildAt(1);
		int cellsCount = daysRow.getChildCount();
		WeekCellView cell = null;

		for (int i = 0; i < cellsCount; i++) {
			cell = (WeekCellView) daysRow.getChildAt(i);
			calendar.setTimeInMillis(cell.date);
			if (dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
				selectCell(cell);
				break;
			}

		}

	}

	/**
	 * Returns the live list for the cell's date and slot. It returns null when the date has no
	 * events or when the cell is a day-number cell.
	 */
	public ArrayList getCellEvents(WeekCellView cellView) {

		String date = DateFormatter.formatDate(cellView.date);

		CellEvents cellEvents = (CellEvents) eventsByDate.get(date);
		if (cellEvents != null) {
			if (cellView.type == WeekCellView.CELL_MORNING) {
				return cellEvents.morningEvents;
			} else if (cellView.type == WeekCellView.CELL_MIDDAY) {
				return cellEvents.middayEvents;
			} else if (cellView.type == WeekCellView.CELL_EVENING) {
				return cellEvents.eveningEvents;
			}

		}

		return null;
	}

	public void clearEvents() {
		// Cells keep showing their old counts until refresh runs.
		eventsByDate.clear();
	}

	/**
	 * Rebinds the panels around time and selects its cell in the middle panel. Event counts are
	 * not updated here.
	 */
	public void showDate(long time) {
		updateWeeks(time);
		setCellSel(time);
	}

	/**
	 * Files a task under its due time, which must be a date and a time separated by a space. The
	 * date token becomes the map key and the hour chooses the slot. A due time with no space is
	 * dropped; for example, a second token of "14:30" gives hour 14, which goes to the afternoon
	 * list.
	 */
	public void addEvent(TaskItem newTask) {

		String due = newTask.dueTime.trim();
		String[] str = due.split(" ");
		if (str.length < 2) {
			return;
		}

		String date = str[0];
		// If there is no colon, pos is -1 and the fallback hour is used.
		int pos = str[1].indexOf(":");

		// An hour that cannot be parsed also falls back to 12, and 12 lands in the afternoon list.
		int hour = pos < 0 ? 12 : IntParser.parseIntOrDefault(str[1].substring(0, pos).trim(), 12);

		CellEvents cellEvents = (CellEvents) eventsByDate.get(date);
		if (cellEvents == null) {
			cellEvents = new CellEvents();
			eventsByDate.put(date, cellEvents);
		}

		// hours 0-11 go to the morning row, 12-17 to the afternoon row, the rest to the evening row
		if ((hour >= 0) && (hour <= 11)) {
			cellEvents.morningEvents.add(newTask);
		} else if ((hour > 11) && (hour < 18)){
			cellEvents.middayEvents.add(newTask);
		} else {
			// A negative hour or an hour above 23 from malformed input also ends up here.
			cellEvents.eveningEvents.add(newTask);
		}
	}

	/**
	 * Sets hasEvents to true at the first task whose priority is above 0. It is set to false only
	 * when every task has priority 0 or less, and an empty list leaves the flag unchanged.
	 */
	public void updateHasEvents(WeekCellView cell, ArrayList events,
			CellEvents cellEvents) {
		if (cellEvents != null) {
			Iterator it = events.iterator();
			while (it.hasNext()) {
				if (((TaskItem) it.next()).getPriority() > 0) {
					cell.hasEvents = true;
					return;
				} else {
					cell.hasEvents = false;
				}

			}

		}

	}

	/**
	 * Call after addEvent or clearEvents so the cells show current counts. It also re-sends the
	 * current selection to the listener if both are set.
	 */
	public void refresh() {
		updateEventCounts((LinearLayout) weekRows.get(0));
		updateEventCounts((LinearLayout) weekRows.get(1));
		updateEventCounts((LinearLayout) weekRows.get(2));
		notifyCellSelected();
	}

	/**
	 * Does not clear the previous selection, so setCellSel and WeekCellClickListener deselect the
	 * old cell before calling this.
	 */
	void selectCell(WeekCellView cellView) {
		selectedCell = cellView;
		selectedCell.setSelected(true);
		if (cellSelListener != null) {
			cellSelListener.onCellSelected(cellView);
		}
	}

	/**
	 * After the children are drawn, overlays a strip one quarter of a cell wide at the left edge
	 * of each event row (from y = cellSize to 4 * cellSize). Each strip uses its slot color at
	 * alpha 204 of 255 and carries a two-character label stacked vertically.
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		textPaint.setTypeface(null);
		textPaint.setTextSize(timeTextSize);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		float tmpWidth = cellSize * 0.25F;
		bgPaint.setAlpha(204);
		

		int cellTextWidth = 0;
		int cellTextHeight = 0;

		int boldFontTopToFlatBottom = 0;

		// Top margin that centres one line of text in a cell. For example, cellSize 103 and text
		// height 30 give 36.
		int rawWeekdayTextFontHeight = (cellSize - getTextHeight()) / 2;

		tmpRect.set(0.0F, cellSize, tmpWidth, cellSize * 2);
		bgPaint.setColor(morningColor);
		canvas.drawRect(tmpRect, bgPaint);
		String text = "上";

		// Centre of the strip minus half the text width. The same x is used for all three labels.
		cellTextWidth = (int) tmpRect.left + ((int) tmpRect.width() >> 1)
				- ((int) textPaint.measureText(text) >> 1);
		// First baseline, measured within the cell, is cellSize - margin - bottom - textHeight /
		// 2, then shifted down by the row's top. For example, 103 - 36 - 7 - 15 puts it 45 px into
		// the row, and the second character sits one text height lower.
		boldFontTopToFlatBottom = (int) (cellSize - rawWeekdayTextFontHeight
				- textPaint.getFontMetrics().bottom - getTextHeight() / 2)
				+ cellSize;
		cellTextHeight = boldFontTopToFlatBottom;
		canvas.drawText("上", cellTextWidth, cellTextHeight, textPaint);
		canvas.drawText("午", cellTextWidth, cellTextHeight + getTextHeight(),
				textPaint);
		tmpRect.set(0.0F, cellSize * 2, tmpWidth, cellSize * 3);
		bgPaint.setColor(middayColor);
		canvas.drawRect(tmpRect, bgPaint);
		boldFontTopToFlatBottom = (int) (cellSize - rawWeekdayTextFontHeight
				- textPaint.getFontMetrics().bottom - getTextHeight() / 2)
				+ cellSize * 2;

		cellTextHeight = boldFontTopToFlatBottom;
		canvas.drawText("下", cellTextWidth, cellTextHeight, textPaint);
		canvas.drawText("午", cellTextWidth, cellTextHeight + getTextHeight(),
				textPaint);
		tmpRect.set(0.0F, cellSize * 3, tmpWidth, cellSize * 4);
		bgPaint.setColor(afternoonColor);
		canvas.drawRect(tmpRect, bgPaint);
		boldFontTopToFlatBottom = (int) (cellSize - rawWeekdayTextFontHeight
				- textPaint.getFontMetrics().bottom - getTextHeight() / 2)
				+ cellSize * 3;

		cellTextHeight = boldFontTopToFlatBottom;
		canvas.drawText("晚", cellTextWidth, cellTextHeight, textPaint);
		canvas.drawText("上", cellTextWidth, cellTextHeight + getTextHeight(),
				textPaint);
	}

	/**
	 * Handles horizontal drags before the children see them. Once movement passes the touch slop,
	 * it moves the panels and consumes the event, so cells get no click. On release after a drag
	 * it snaps to a page. After a tap it springs any misaligned panels back and still passes the
	 * event on.
	 */
	public boolean dispatchTouchEvent(MotionEvent e) {

		int x = (int) e.getX();

		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:

			int dx = x - downX;

			// For example, a slop of 16 gives 256, so dragging starts once the finger is more than
			// 16 px from where it went down.
			if (dx * dx > touchSlopSquared) {
				dragging = true;
				int offset = x - lastX;
				lastX = x;
				offsetRows(offset);
				return true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			lastX = x;
			downX = x;
			// Removing pending steps stops any running animation at its current position, so the
			// finger takes over from there.
			scrollHandler.removeMessages(0);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				snapToPage();
				return true;
			} else if (((View) weekRows.get(0)).getRight() != 0) {
				lastX = 0;
				scroller.startScroll(0, 0, -((View) weekRows.get(0)).getRight(), 0, 750);
				scrollHandler.sendEmptyMessage(0);
			}
			break;
		}

		return super.dispatchTouchEvent(e);
	}

	/**
	 * Returns 23:59:59 of the last day in the right panel, the end of the three-week span.
	 * Milliseconds are kept from the cell's date.
	 */
	public long getEndTime() {
		LinearLayout weekRow = (LinearLayout) weekRows.get(2);
		LinearLayout daysRow = (LinearLayout) weekRow.getChildAt(0);
		WeekCellView cellView = (WeekCellView) daysRow.getChildAt(6);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(cellView.date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		return c.getTimeInMillis();
	}

	/**
	 * Requires a selected cell, because selectedCell stays null until one is chosen.
	 */
	public long getSelDate() {
		return selectedCell.date;
	}

	/**
	 * Returns 00:00:00 of the first day in the left panel, the start of the three-week span.
	 * Milliseconds are kept from the cell's date.
	 */
	public long getStartTime() {
		LinearLayout weekRow = (LinearLayout) weekRows.get(0);
		LinearLayout daysRow = (LinearLayout) weekRow.getChildAt(0);
		WeekCellView cellView = (WeekCellView) daysRow.getChildAt(0);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(cellView.date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * Lays the panels out edge to edge starting one view width to the left, so index 1 fills the
	 * view and its neighbours wait off screen. It ignores the bounds passed in, and any relayout
	 * clears a drag offset.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int weekRowsCount = weekRows.size();
		int left = -getMeasuredWidth();
		for (int i = 0; i < weekRowsCount; i++) {
			View weekRow = (View) weekRows.get(i);
			int itemWidth = weekRow.getMeasuredWidth();
			weekRow.layout(left, 0, left + itemWidth,
					weekRow.getMeasuredHeight());
			left += itemWidth;
		}
	}

	public void setOnWeekCellSelListener(OnWeekCellSelListener l) {
		cellSelListener = l;
	}

	public void setOnWeekCellSwipListener(OnWeekCellSwipListener li) {
		swipListener = li;
	}
}
