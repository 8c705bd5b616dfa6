/*
 * Click handler that finishes the SecurityBulletin activity it was created with, so tapping its
 * view closes that screen.
 */
package com.belrebex.txl.setting;

import android.view.View;

class SecurityBulletinCloseListener implements View.OnClickListener {
    final SecurityBulletin bulletin;

    SecurityBulletinCloseListener(final SecurityBulletin bulletin) {
        super();
        this.bulletin = bulletin;
    }

    @Override
    public void onClick(final View view) {
        this.bulletin.finish();
    }
}
