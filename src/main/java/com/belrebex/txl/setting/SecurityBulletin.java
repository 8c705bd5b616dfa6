/*
 * Shows a notice screen with a back button. onCreate sets the layout, hands the back button to
 * SecurityBulletinCloseListener and applies the theme unless the classic theme is chosen; onResume
 * and onPause report the screen to Analytics.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class SecurityBulletin extends Activity {

	public void applyTheme() {
		RelativeLayout mTopBar = (RelativeLayout) findViewById(R.id.relativeLayout);
		mTopBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backButton = (Button) findViewById(R.id.back);
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		LinearLayout mRela = (LinearLayout) findViewById(R.id.linear);
		// This layout's body is a LinearLayout, so it goes in the third argument, with null in the
		// RelativeLayout slot that the other screens fill.
		ContactsApi.applyThemeBackground(this, null, mRela);
	}

	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(SecurityBulletin.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securitybulletin);

		Button exitSprite = (Button) this.findViewById(R.id.back);
		exitSprite
				.setOnClickListener(new SecurityBulletinCloseListener(this));
		applyThemeIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Analytics.onPause below so that each visible period is reported with a start
		// and an end.
		Analytics.onResume(SecurityBulletin.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(SecurityBulletin.this);
	}
}
