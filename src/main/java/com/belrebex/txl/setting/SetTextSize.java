/*
 * Text size picker with three options, normal, big and extra big, encoded as 1, 2 and 3. The
 * choice is stored as "type" in the "setTextSize" preferences and also returned to the caller as
 * extra "size" with result code 50 on one reused Intent. onCreate binds the views, highlights the
 * stored size, then wires the option listeners and applies the theme. Each tap stores and returns
 * the size before repainting, and leaving through the back button or a key resends the stored
 * size.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class SetTextSize extends Activity implements View.OnClickListener {

	TextView normalText;
	TextView bigText;
	TextView extraBigText;
	RelativeLayout normalRow;
	RelativeLayout bigRow;
	RelativeLayout extraBigRow;
	ImageView normalTick;
	ImageView bigTick;
	ImageView extraBigTick;
	Button backButton;
	/**
	 * Built once in initViews and reused by every returnSize call, so the last call before
	 * finishing decides the "size" the caller reads.
	 */
	Intent resultIntent;

	// 恢复上次的设置
	public void restoreSize() {
		// Defaults to 1 on first use; only the stored option is highlighted, and the other two
		// keep their layout colours and visibility.
		int i = SharedPrefsUtil.getInt(SetTextSize.this, "setTextSize",
				"type", 1);
		if (i == 1) {
			normalText.setTextColor(getResources().getColor(R.color.setTextSize));
			normalTick.setVisibility(View.VISIBLE);
		} else if (i == 2) {
			bigText.setTextColor(getResources().getColor(R.color.setTextSize));
			bigTick.setVisibility(View.VISIBLE);
		} else if (i == 3) {
			extraBigText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			extraBigTick.setVisibility(View.VISIBLE);
		}

	}

	// 普通 大号 特大
	public void setSize(int size) {
		// Unlike restoreSize, each branch sets all three rows, so it also clears an earlier
		// highlight; a size outside 1 to 3 changes nothing.
		if (size == 1) {
			normalText.setTextColor(getResources().getColor(R.color.setTextSize));
			bigText.setTextColor(Color.BLACK);
			extraBigText.setTextColor(Color.BLACK);

			normalTick.setVisibility(View.VISIBLE);
			bigTick.setVisibility(View.GONE);
			extraBigTick.setVisibility(View.GONE);
		} else if (size == 2) {
			normalText.setTextColor(Color.BLACK);
			bigText.setTextColor(getResources().getColor(R.color.setTextSize));
			extraBigText.setTextColor(Color.BLACK);

			normalTick.setVisibility(View.GONE);
			bigTick.setVisibility(View.VISIBLE);
			extraBigTick.setVisibility(View.GONE);
		} else if (size == 3) {
			normalText.setTextColor(Color.BLACK);
			bigText.setTextColor(Color.BLACK);
			extraBigText
					.setTextColor(getResources().getColor(R.color.setTextSize));

			normalTick.setVisibility(View.GONE);
			bigTick.setVisibility(View.GONE);
			extraBigTick.setVisibility(View.VISIBLE);
		}
	}

	// 返回字体设置 普通 大号，特大
	public void returnSize(Intent intent, int size) {
		intent.putExtra("size", size);
		// setResult only records the result; the caller receives it when this activity finishes.
		setResult(50, intent);
		SharedPrefsUtil.putInt(SetTextSize.this, "setTextSize", "type", size);
	}

	// 初始化选项
	public void initViews() {

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("字体设置");
		normalText = (TextView) findViewById(R.id.textNormal);
		normalRow = (RelativeLayout) findViewById(R.id.size_01);
		bigText = (TextView) findViewById(R.id.textBig);
		bigRow = (RelativeLayout) findViewById(R.id.size_02);
		extraBigText = (TextView) findViewById(R.id.textExarBig);
		extraBigRow = (RelativeLayout) findViewById(R.id.size_03);
		normalTick = (ImageView) findViewById(R.id.gougou_01);
		bigTick = (ImageView) findViewById(R.id.gougou_02);
		extraBigTick = (ImageView) findViewById(R.id.gougou_03);
		backButton = (Button) findViewById(R.id.btnLeft);
		// Only the back button is wired here; the option listeners are set in onCreate after
		// restoreSize.
		backButton.setOnClickListener(this);
		resultIntent = new Intent();
	}

	/**
	 * 应用主题
	 */
	public void applyTheme() {
		RelativeLayout mTopBar = (RelativeLayout) findViewById(R.id.topBar);
		mTopBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setBackgroundDrawable(CrashApplication.backBt);

		RelativeLayout mRela = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, mRela, null);
	}

	/**
	 * 只有当所选的主题不是经典主题时 才应用主题
	 */
	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(SetTextSize.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.size_01:
		case R.id.textNormal:
			// 普通字体
			returnSize(resultIntent, 1);
			Analytics.onEvent(SetTextSize.this, "textSizeNormal", "字体普通");
			setSize(1);
			
			break;
		case R.id.size_02:
		case R.id.textBig:
			// 大字体
			returnSize(resultIntent, 2);
			Analytics.onEvent(SetTextSize.this, "textSizeBig", "字体大");
			setSize(2);
			break;
		case R.id.size_03:
		case R.id.textExarBig:
			// 特大字体
			returnSize(resultIntent, 3);
			Analytics.onEvent(SetTextSize.this, "textSizeExtraBig", "字体特大");
			setSize(3);
			break;
		case R.id.btnLeft:
			// Re-reads the stored value, so back returns the last saved size, or 1 if none was
			// ever saved.
			returnSize(resultIntent, SharedPrefsUtil.getInt(SetTextSize.this,
					"setTextSize", "type", 1));
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_text_size);

		initViews();
		restoreSize();
		normalText.setOnClickListener(this);
		normalRow.setOnClickListener(this);
		bigText.setOnClickListener(this);
		bigRow.setOnClickListener(this);
		extraBigText.setOnClickListener(this);
		extraBigRow.setOnClickListener(this);
		applyThemeIfNeeded();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not just back, and only rewrites the result with the stored size
		// that the last tap already set; super then handles the key itself.
		returnSize(resultIntent, SharedPrefsUtil.getInt(SetTextSize.this,
				"setTextSize", "type", 1));
		return super.onKeyDown(keyCode, event);
	}
}
