package com.belrebex.txl.utils;

import android.view.View;

/**
 * A click handler held by PersonalInfoAdapter whose onClick does nothing.
 */
class PersonalInfoClickListener implements View.OnClickListener {
    final PersonalInfoAdapter adapter;

    PersonalInfoClickListener(PersonalInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
