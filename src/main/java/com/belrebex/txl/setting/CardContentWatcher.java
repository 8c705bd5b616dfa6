/*
 * A TextWatcher that hands every finished edit of the card text to NameCard.saveCardContent, with
 * no delay or batching.
 */
package com.belrebex.txl.setting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves the card text on every edit, through NameCard's own save.
 */
class CardContentWatcher implements TextWatcher {
    final NameCard nameCard;

    CardContentWatcher(final NameCard nameCard) {
        this.nameCard = nameCard;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Runs after each change, including one made by setText, so one save happens per
        // keystroke.
        this.nameCard.saveCardContent();
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}
