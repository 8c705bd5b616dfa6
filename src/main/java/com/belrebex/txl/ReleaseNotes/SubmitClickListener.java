/*
 * Moves the note-creation screen forward one step per submit. Step 1 needs non-empty trimmed
 * content, step 2 also needs time text, and step 3 publishes the note.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final AddNewNote noteActivity;

    SubmitClickListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

        @Override
        public void onClick(View v) {
			String note = noteActivity.contentEdit.getText().toString().trim();
			// Empty content always shows the toast, whatever the current step.
			if (note.equals("")) {
				noteActivity.showToast("请填写必要的内容");
			}else {
				if (!note.equals("")&& noteActivity.currentStep == 1) {
					noteActivity.showStepTwo();
				} else if (!noteActivity.timeText.getText().toString().equals("")&& noteActivity.currentStep == 2) {
					noteActivity.showStepThree();
				} else if (noteActivity.currentStep == 3){
					noteActivity.publishNote();
				}
			}
		}
}
