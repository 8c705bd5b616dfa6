/*
 * Closes the note shown on the detail screen. If the note's time is already earlier than the
 * current minute, the close request goes out at once with an empty reason; otherwise a dialog asks
 * for a reason first.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.utils.ContactsApi;

class CloseNoteClickListener implements View.OnClickListener {
    final ReleaseNoteDetail detail;

    CloseNoteClickListener(ReleaseNoteDetail releaseNoteDetail) {
        this.detail = releaseNoteDetail;
    }

    @Override
    public void onClick(View v) {
		if (ReceivedNoteAdapter.isBefore(detail.noteTime,ReceivedNoteAdapter.currentTime())) {
			detail.showProgress("正在关闭事项。。。");
			ContactsApi.closeTask(detail.noteId, "", 1, detail.replyHandler);
		} else {
			detail.showCloseDialog();
		}

	}
}
