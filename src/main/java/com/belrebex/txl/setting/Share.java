/*
 * Screen with a title bar, two search icons and a right-hand button. Both icons open
 * SearchActivity after setting its static searchIndex to 5. The right button opens the system
 * share chooser with a plain-text message, and the back button finishes the screen. Theming runs
 * after the view lookups because applyTheme uses the button fields.
 */
package com.belrebex.txl.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.common.SettingsBase;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;

/**
 * 分享界面
 */
public class Share extends SettingsBase implements View.OnClickListener {

	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;

	private ImageView searchIcon = null;
	
	private ImageView headerSearchIcon = null;
	
	private ListView sharePersonList = null;
	private JSONArray personsJson = null;
	private String shareCode = "000";

	SelectAllAdapter shareHelper = null;

	private void initViews() {

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		// The localchoicebt background set here is replaced by CrashApplication.localChoiceBt
		// whenever the theme is applied.
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.localchoicebt);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("分享");

		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchIcon.setOnClickListener(this);
		
		headerSearchIcon = (ImageView) findViewById(R.id.header_search_view);
		headerSearchIcon.setOnClickListener(this);

		sharePersonList = (ListView) findViewById(R.id.lvSharePerson);



	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		initViews();
		applyThemeIfNeeded();
	}

	private void shareApp() {
		// ACTION_SEND with type text/plain lets any app that accepts plain text receive the
		// subject and the prompt_info string.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "集团号簿");
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.prompt_info));
		// The chooser is titled with this activity's title and appears on every share, instead of
		// reusing a remembered app.
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);

	private void openSearch() {
		// searchIndex is static, so it is set before startActivity and stays 5 until other code
		// changes it.
		SearchActivity.searchIndex = 5;

		Intent i = new Intent();
		i.setClass(this, SearchActivity.class);

		startActivity(i);
	}


	/**
	 * Uses the leftButton and rightButton fields, so it must run after initViews has assigned
	 * them; onCreate keeps that order.
	 */
	public void applyTheme() {
		
		((RelativeLayout)findViewById(R.id.topBar)).setBackgroundDrawable(CrashApplication.dingIcon);

		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		rightButton.setBackgroundDrawable(CrashApplication.localChoiceBt);
		ContactsApi.applyThemeBackground(this, (RelativeLayout)findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		// Any stored value other than "jingdianzhuti" applies the theme, including the empty
		// default when nothing is stored.
		String whichTheme = SharedPrefsUtil.getString(this,"whichThemeINeed", "whichThemeINeed", "");
		if(!whichTheme.equals("jingdianzhuti"))
		{
			applyTheme();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both search icons lead to the same search; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.ivSearch:
			openSearch();
			break;
			
		case R.id.header_search_view:
			openSearch();
			break;
			
		case R.id.btnLeft:
			finishActivity(this);
			break;
		case R.id.btnRight:
			shareApp();
			break;
		}
	}

}
