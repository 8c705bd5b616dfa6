/*
 * Abstract activity that adds no members of its own to BaseActivity.
 */
package com.belrebex.txl.common;

import com.belrebex.txl.base.BaseActivity;

public abstract class SettingsBase extends BaseActivity {

}
