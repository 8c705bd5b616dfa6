/*
 * Confirm-button handler of Setting's unbind dialog. It records whether the network is connected,
 * resets a set of per-feature preferences, then hands off to Setting.unbindAccount.
 */
package com.belrebex.txl.setting;

import android.content.DialogInterface;

import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.SharedPrefsUtil;

class SettingLogoutListener implements DialogInterface.OnClickListener {
    final Setting setting;

    SettingLogoutListener(final Setting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // unbindAccount reads loggedIn, so with no connection it only shows its network toast and
        // does not unbind.
        PrefsHolder.getInstance().loggedIn = PrefsHolder.getInstance().networkChecker.isConnected();

        // Each reset writes to its own preferences file. The resets run before unbindAccount
        // checks connectivity, so they happen even when unbinding then stops.
        SharedPrefsUtil.putBoolean(this.setting, "initiativeState", "initiativeState", false);
        SharedPrefsUtil.putBoolean(this.setting, "passiveState", "passiveState", false);
        SharedPrefsUtil.putString(this.setting, "Customfield", "Customfield", "");
        SharedPrefsUtil.putString(this.setting, "callReplyContent", "callReplyContent", "");
        SharedPrefsUtil.putBoolean(this.setting, "callReplyState", "callReplyState", false);
        SharedPrefsUtil.putBoolean(this.setting, "smsNameState", "smsNameState", false);
        SharedPrefsUtil.putString(this.setting, "SmsContent", "SmsContent", "");
        SharedPrefsUtil.putString(this.setting, "EmailJSONArray", "EmailJSONArray", "");
        SharedPrefsUtil.putString(this.setting, "emailAccount", "emailAccount", "");
        // The first-login email flag goes back to true, unlike the boolean flags above, which go
        // to false.
        SharedPrefsUtil.putBoolean(this.setting, "firstTimeLoginEmail", "firstTimeLoginEmail", true);
        SharedPrefsUtil.putString(this.setting, "orgName", "orgName", "");
        this.setting.unbindAccount();
    }
}
