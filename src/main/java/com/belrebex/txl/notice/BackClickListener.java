/*
 * Closes the Notice activity it was built with whenever the listened view is clicked.
 */
package com.belrebex.txl.notice;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final Notice notice;

	BackClickListener(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void onClick(View v) {
    	notice.finish();
    }
}
