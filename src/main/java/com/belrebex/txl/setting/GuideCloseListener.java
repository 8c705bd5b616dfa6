/*
 * Click handler that finishes the Guide activity it was built with, closing that screen.
 */
package com.belrebex.txl.setting;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {
    final Guide guide;

    GuideCloseListener(final Guide guide) {
        super();
        this.guide = guide;
    }

    @Override
    public void onClick(final View view) {
        this.guide.finish();
    }
}
