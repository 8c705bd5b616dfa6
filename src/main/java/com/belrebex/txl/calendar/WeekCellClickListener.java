/*
 * Selects a tapped week cell unless it is a day-number cell or is already selected. The previous
 * selection is cleared first, so only one cell shows as selected.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class WeekCellClickListener
implements android.view.View.OnClickListener {

	final WeekCalendarView weekView;

	WeekCellClickListener(WeekCalendarView view) {
		super();
		weekView = view;
	}

	public void onClick(View v) {
		WeekCellView cell = (WeekCellView) v;
		if (cell.type != WeekCellView.CELL_DAY && !cell.equals(weekView.selectedCell)) {
			if (weekView.selectedCell != null) {
				weekView.selectedCell.setSelected(false);
			}
			weekView.selectCell(cell);
		}
	}
}
