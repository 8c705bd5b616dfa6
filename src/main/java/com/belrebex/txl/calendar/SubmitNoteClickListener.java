/*
 * Drives the two-step note form: empty content shows a toast, a visible first step advances to the
 * second, and a visible second step creates the note.
 */
package com.belrebex.txl.calendar;

import android.view.View;

/**
 * 下一步按钮监听器
 * 
 */
class SubmitNoteClickListener implements View.OnClickListener {
	
	final CalendarNewNote note;
	
	SubmitNoteClickListener(CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onClick(View v) {
		if (this.note.contentEdit.getText().toString().length() == 0) {
			this.note.showToast("日程内容不能为空");
		} else if (this.note.firstStep.getVisibility() == View.VISIBLE) {
			this.note.showSecondStep();
		} else if (this.note.secondStep.getVisibility() == View.VISIBLE) {
			this.note.createNote();
		}
	}
	
}
