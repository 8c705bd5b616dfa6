/*
 * Shows the About screen: four entries, FeedBack, BarcodeActivity, Info and Guide, each opened
 * from either its row layout or its button, plus a back button. onCreate inflates the layout,
 * registers this activity as the click listener of every view, then checks the theme. onClick maps
 * each view id to one of four openers, all of which go through openActivityWithEvent.
 */
package com.belrebex.txl.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.Info;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class About extends BaseActivity implements View.OnClickListener {

	private TextView titleView = null;
	private Button leftButton = null;
	private Button feedBackButton = null;
	private RelativeLayout feedBackLayout = null;
	private Button barcodeButton = null;
	private RelativeLayout barcodeLayout = null;
	private Button contactUsButton = null;
	private RelativeLayout contactUsLayout = null;
	private Button guideButton = null;
	private RelativeLayout guideLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		// checkTheme must run after setContentView, because applyTheme looks up topBar, btnLeft
		// and rela in the inflated layout.
		checkTheme();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("关于我们");
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		feedBackButton = (Button) findViewById(R.id.btnFeedBack);
		feedBackButton.setOnClickListener(this);
		barcodeButton = (Button) findViewById(R.id.btnBarcode);
		barcodeButton.setOnClickListener(this);
		contactUsButton = (Button) findViewById(R.id.btnContactUs);
		contactUsButton.setOnClickListener(this);
		guideButton = (Button) findViewById(R.id.btnGuide);
		guideButton.setOnClickListener(this);
		feedBackLayout = (RelativeLayout) findViewById(R.id.rlFeedBack);
		feedBackLayout.setOnClickListener(this);
		barcodeLayout = (RelativeLayout) findViewById(R.id.rlBarcode);
		barcodeLayout.setOnClickListener(this);
		contactUsLayout = (RelativeLayout) findViewById(R.id.rlContactUs);
		contactUsLayout.setOnClickListener(this);
		guideLayout = (RelativeLayout) findViewById(R.id.rlGuide);
		guideLayout.setOnClickListener(this);
	}

	private void openFeedBack() {
		// Each opener passes this activity, the target class, a boolean and two event strings.
		openActivityWithEvent(this, FeedBack.class, true, "feedBack", "意见反馈");
	}

	private void openBarcode() {
		openActivityWithEvent(this, BarcodeActivity.class, true, "codeSharing", "二维码分享");
	}

	private void openContactUs() {
		// Unlike the other three openers, Info is opened with false and empty event strings.
		openActivityWithEvent(this, Info.class, false, "", "");
	}

	private void openGuide() {
		openActivityWithEvent(this, Guide.class, true, "seeTutorial", "使用教程");
	}
	
	//换肤
	public void applyTheme(){
		((RelativeLayout) findViewById(R.id.topBar)).setBackgroundDrawable(CrashApplication.dingIcon);
		((Button) findViewById(R.id.btnLeft)).setBackgroundDrawable(CrashApplication.backBt);
		// The bar and back button take shared drawables from CrashApplication; rela gets its
		// background through ContactsApi.
		ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela),null);
	}

	public void checkTheme() {
		// The preference file and key are both "whichThemeINeed". Only the saved value
		// "jingdianzhuti" skips applyTheme, so a missing entry, read as "", applies the theme.
		CharSequence themeName = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		if (!themeName.equals("jingdianzhuti")) {
			applyTheme();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row layout and its button share one opener, so tapping either does the same thing;
		// btnLeft closes the screen through finishActivity.
		switch (v.getId()) {
			case R.id.rlFeedBack:
				openFeedBack();
				break;
			case R.id.btnFeedBack:
				openFeedBack();
				break;
			case R.id.rlBarcode:
				openBarcode();
				break;
			case R.id.btnBarcode:
				openBarcode();
				break;
			case R.id.rlContactUs:
				openContactUs();
				break;
			case R.id.btnContactUs:
				openContactUs();
				break;
			case R.id.rlGuide:
				openGuide();
				break;
			case R.id.btnGuide:
				openGuide();
				break;
			case R.id.btnLeft:
				finishActivity(this);
				break;
		}
	}
}
