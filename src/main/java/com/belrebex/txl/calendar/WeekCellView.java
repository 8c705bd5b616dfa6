/*
 * Grid cell for the week view. It draws a background, which takes the selection color when
 * selected, then an event-count badge in its bottom-right corner, then optional centred day-number
 * text. WeekCalendarView sets the date, type, text, eventCount and hasEvents fields directly and
 * then invalidates the cell, and type chooses the badge color. onMeasure must run before drawing
 * because it sizes the background rectangle.
 */
package com.belrebex.txl.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.calendar.widget.CalendarView;
import com.belrebex.txl.utils.DensityUtil;

public class WeekCellView extends View {
	/**
	 * CELL_DAY shows the day number, and the other three types are the morning, midday and evening
	 * event rows.
	 */
	public static final int CELL_DAY = 0;
	public static final int CELL_MORNING = 1;
	public static final int CELL_MIDDAY = 2;
	public static final int CELL_EVENING = 3;
	private Paint paint;
	private RectF bgRect;
	private RectF badgeRect;
	public String text;
	public long date;
	public int type;
	private int badgeTextSize;
	private boolean selected;
	boolean hasEvents;
	Bitmap starIcon;
	public int eventCount;
	private int dayTextSize;

	public WeekCellView(Context context, int width, int height) {
		super(context);
		paint = new Paint();
		bgRect = new RectF();
		badgeRect = new RectF();
		text = null;
		date = 0L;
		// Replaced a few lines below by a density-scaled 13dp size.
		badgeTextSize = 28;
		selected = false;
		hasEvents = false;
		starIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.rcgl_star);
		eventCount = 0;
		setFocusable(true);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height);
		setLayoutParams(layoutParams);
		setClickable(true);
		dayTextSize = DensityUtil.dip2px(context, 22f);
		badgeTextSize = DensityUtil.dip2px(context, 13f);
	}

	private void drawBackground(Canvas canvas) {
		if (selected) {
			paint.setColor(CalendarView.selectedBackgroundColor);
			canvas.drawRect(bgRect, paint);
		} else {
			paint.setColor(CalendarView.cellBackgroundColor);
			canvas.drawRect(bgRect, paint);
		}

	}

	private int getTextHeight() {
		return (int) (-paint.ascent() + paint.descent());
	}

	public void drawBadge(Canvas canvas) {
		// Nothing is drawn for a count of zero or less, so an empty slot shows only its
		// background.
		if (eventCount > 0) {
			paint.setTypeface(null);
			paint.setAntiAlias(true);
			paint.setShader(null);
			paint.setFakeBoldText(true);
			paint.setTextSize(badgeTextSize);
			paint.setUnderlineText(false);
			String badgeText = new StringBuilder().append(eventCount)
					.toString();
			// The badge is a square one third of the cell width, placed in the bottom-right
			// corner. For example, a 60 by 60 cell gets a square from (40,40) to (60,60), inset by
			// 1 px on each side.
			float squareSize = getWidth() / 3f;
			float squareTop = getHeight() - squareSize;
			float squareLeft = squareSize * 2f;

			badgeRect.set(squareLeft, squareTop, squareLeft + squareSize,
					getHeight());
			badgeRect.inset(1.0F, 1.0F);
			if (type == CELL_MORNING) {
				paint.setColor(-92399);
			} else if (type == CELL_MIDDAY) {
				paint.setColor(-2372598);
			} else {
				paint.setColor(-14447129);
			}
			canvas.drawRect(badgeRect, paint);

			paint.setColor(Color.WHITE);
			float x = (int) badgeRect.left + ((int) badgeRect.width() >> 1)
					- ((int) paint.measureText(badgeText) >> 1);
			// Centres the text vertically: half the badge height (the width is used because the
			// badge is square), minus the midpoint of ascent and descent, plus the badge's top.
			float y = badgeRect.width() / 2f
					- (paint.getFontMetrics().ascent + paint.getFontMetrics().descent)/2f
					+ badgeRect.top;
			canvas.drawText(badgeText, x, y,
					paint);
			if (hasEvents) {
				// The star's offset is a fraction of the screen size, not of the badge.
				canvas.drawBitmap(starIcon, x - MainActivity.screenWidth / 16,
						y - MainActivity.screenHeight / 16, null);
			}
		}

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cellTextWidth = 0;
		int cellTextHeight = 0;
		int boldFontTopToFlatBottom = 0;
		drawBackground(canvas);
		drawBadge(canvas);
		if (!TextUtils.isEmpty(text)) {
			paint.setTypeface(null);
			paint.setTextSize(dayTextSize);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);
			paint.setColor(-10920869);
			cellTextWidth = (int) bgRect.left + ((int) bgRect.width() >> 1)
					- ((int) paint.measureText(text) >> 1);
			// Baseline is the height minus the centring margin minus the font's bottom metric. For
			// example, height 60 and text height 30 give 45 minus bottom.
			boldFontTopToFlatBottom = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - paint
					.getFontMetrics().bottom);
			cellTextHeight = boldFontTopToFlatBottom;
			canvas.drawText(text, cellTextWidth, cellTextHeight, paint);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Takes the full measure-spec size whatever the mode. The background is shrunk by 1 px per
		// side, which leaves a gap between neighbouring cells.
		bgRect.set(0.0f, 0.0f, width, height);
		bgRect.inset(1.0F, 1.0F);
	}

	public void setSelected(boolean ss) {
		// Redraws only when the selection state actually changes.
		if (selected != ss) {
			selected = ss;
			invalidate();
		}
	}
}
