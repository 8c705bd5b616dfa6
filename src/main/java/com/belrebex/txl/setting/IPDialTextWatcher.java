/*
 * Keeps IPDial's custom prefix checkbox in step with the prefix text. Empty text unchecks it
 * without saving; any other text is saved through saveCustomContent and checks it.
 */
package com.belrebex.txl.setting;

import android.text.Editable;
import android.text.TextWatcher;

class IPDialTextWatcher implements TextWatcher {
    final IPDial dial;

    IPDialTextWatcher(final IPDial dial) {
        this.dial = dial;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (editable.toString().length() <= 0 && editable.toString().equals("")) {
            this.dial.customPrefixCheck.setChecked(false);
            return;
        }
        // Content is saved on every non-empty change, for example after each typed digit, and
        // always before the box is checked.
        this.dial.saveCustomContent();
        this.dial.customPrefixCheck.setChecked(true);
    }

    /**
     * Only afterTextChanged reacts; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}
