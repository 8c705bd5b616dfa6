/*
 * Forwards each check change of its button to IPDial.saveFirstPrefixState, passing the new checked
 * value unchanged.
 */
package com.belrebex.txl.setting;

import android.widget.CompoundButton;

class IPDialCheckListener implements CompoundButton.OnCheckedChangeListener {
    final IPDial dial;

    IPDialCheckListener(final IPDial dial) {
        this.dial = dial;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        this.dial.saveFirstPrefixState(checked);
    }
}
