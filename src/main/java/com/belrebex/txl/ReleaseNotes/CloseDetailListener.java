/*
 * Click listener that closes the release-note detail screen by finishing it, and touches nothing
 * else.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class CloseDetailListener implements View.OnClickListener {
    final ReleaseNoteDetail detail;

    CloseDetailListener(ReleaseNoteDetail releaseNoteDetail) {
        this.detail = releaseNoteDetail;
    }

    @Override
    public void onClick(View v) {
		detail.finish();

	}
}
