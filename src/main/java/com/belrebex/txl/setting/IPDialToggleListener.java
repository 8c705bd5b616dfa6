/*
 * Forwards each check change of its button to IPDial.saveSecondPrefixState, passing the new
 * checked value unchanged.
 */
package com.belrebex.txl.setting;

import android.widget.CompoundButton;

class IPDialToggleListener implements CompoundButton.OnCheckedChangeListener {
    final IPDial dial;

    IPDialToggleListener(final IPDial dial) {
        this.dial = dial;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        this.dial.saveSecondPrefixState(checked);
    }
}
