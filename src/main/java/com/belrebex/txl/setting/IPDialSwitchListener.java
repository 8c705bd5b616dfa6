/*
 * Handles IPDial's custom prefix switch: on every change it saves the new state, and on unchecking
 * it first empties the custom prefix input.
 */
package com.belrebex.txl.setting;

import android.widget.CompoundButton;

class IPDialSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final IPDial dial;

    IPDialSwitchListener(final IPDial dial) {
        this.dial = dial;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        if (!checked) {
            // The input is cleared before the state is saved, so an unchecked switch never sits
            // beside leftover prefix text.
            this.dial.customPrefixInput.setText("");
        }
        this.dial.saveCustomPrefixState(checked);
    }
}
