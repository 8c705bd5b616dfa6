/*
 * Dialog button handler: if the checkbox is ticked, it stores false under ifNeedShowGuide in the
 * preferences file of that same name. If it is unticked, nothing is written.
 */
package com.belrebex.txl.usually;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belrebex.txl.utils.SharedPrefsUtil;

class GuideCheckClickListener implements DialogInterface.OnClickListener {
    final Usually usually;
    private final CheckBox checkBox;

    GuideCheckClickListener(Usually usually, CheckBox checkBox) {
        this.usually = usually;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.checkBox.isChecked()) {
            SharedPrefsUtil.putBoolean(this.usually, "ifNeedShowGuide", "ifNeedShowGuide", false);
        }
    }
}
