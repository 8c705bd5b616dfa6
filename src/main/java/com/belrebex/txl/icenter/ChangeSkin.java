/*
 * Lets the user pick an app theme from a grid. If the default theme image is present in internal
 * storage, the list comes from the "themeListArray" preference. Otherwise it is requested
 * asynchronously from ContactsApi.skinListUrl, and skinDownloadHandler receives the reply.
 * Installing a theme loads its .apk skin, saves the name under "whichThemeINeed", broadcasts
 * CHANGE_SKIN and restyles this screen.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.ThemeAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSkin extends BaseActivity {

	GridView themeGrid;
	ThemeAdapter themeAdapter;
	Handler skinDownloadHandler = new SkinDownloadHandler(ChangeSkin.this);
	Button leftButton;
	TextView titleView;
	JSONArray themeList;
	RelativeLayout topBar;
	private View.OnClickListener backClickListener = new CloseClickListener(
			ChangeSkin.this);
	private AdapterView.OnItemClickListener themeClickListener = new ThemeItemClickListener(ChangeSkin.this);

	/**
	 * Parse failures of the stored list propagate to the caller. In initViews they are caught
	 * there.
	 */
	public void loadThemeList() throws JSONException {
		JSONArray themeListArray = new JSONArray(
				SharedPrefsUtil.getString(ChangeSkin.this,
						"themeListArray", "themeListArray", ""));
		if (themeListArray != null) {
			themeAdapter = new ThemeAdapter(ChangeSkin.this,
					themeListArray);
			themeGrid.setAdapter(themeAdapter);
			themeGrid.setOnItemClickListener(themeClickListener);
		}
	}

	/**
	 * A missing skin resource is only logged, so theme installation carries on.
	 */
	public void setSkinName(String name) {
		try {
			CrashApplication.loadSkin(name);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		try {
			topBar = (RelativeLayout) findViewById(R.id.topBar);
			leftButton = (Button) findViewById(R.id.btnLeft);
			leftButton.setOnClickListener(backClickListener);
			titleView = (TextView) findViewById(R.id.tvTitle);
			titleView.setText("主题");
			themeGrid = (GridView) findViewById(R.id.theme_list);
			
			// Theme list is cached once the default theme image exists
			if (ContactUtils.fileExists(getFilesDir()
					+ "/" + "jingdianzhuti.png")) {
				loadThemeList();
			
			} else {
				
				fetchThemeList();
			}
			// Read straight after the branch above. When the list was fetched, the async reply may
			// not have arrived yet, so themeList holds only what was stored earlier.
			String themeListPrefs = SharedPrefsUtil.getString(ChangeSkin.this,
					"themeListArray", "themeListArray", "");
			if (!themeListPrefs.equals("")) {
				themeList = new JSONArray(themeListPrefs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The skin is loaded from <filesDir>/<themeName>.apk, for example files/blue.apk for "blue".
	 * The name is saved before updateThemeStyle, because that method reads it back.
	 */
	public void installTheme(String themeName) {
		setSkinName(getFilesDir() + "/"
				+ themeName + ".apk");
		SharedPrefsUtil.putString(ChangeSkin.this, "whichThemeINeed",
				"whichThemeINeed", themeName);
		themeGrid.setAdapter(themeAdapter);
		broadcastSkinChange();
		updateThemeStyle();
	}

	public void fetchThemeList() {
		showProgress("加载主题列表中...");
		JSONObject data = new JSONObject();
		try {
			data.put("token", Validate.token);
			data.put("phoneType", "android");
			data.put("appType", "contacts");
			// Request code 1 with skinDownloadHandler. Any exception while building or sending the
			// request is only logged.
			HttpClient.getAsync(ContactsApi.skinListUrl, data, 1,
					skinDownloadHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Other screens listening for com.belrebex.txl.CHANGE_SKIN restyle themselves on receipt.
	 */
	public void broadcastSkinChange() {
		Intent intent = new Intent("com.belrebex.txl.CHANGE_SKIN");
		Log.i("tu", "send broadCast");
		sendBroadcast(intent);
	}

	/**
	 * The stored name "jingdianzhuti" uses built-in drawables. Any other name uses the skin
	 * drawables kept in CrashApplication.
	 */
	public void updateThemeStyle() {
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(ChangeSkin.this, bg, null);
		String themeName = SharedPrefsUtil.getString(
				ChangeSkin.this, "whichThemeINeed",
				"whichThemeINeed", "");
		if (!themeName.equals("jingdianzhuti")) {
			topBar.setBackgroundDrawable(CrashApplication.dingIcon);
			leftButton.setBackgroundDrawable(CrashApplication.backBt);
		} else {
			topBar.setBackgroundResource(R.drawable.ding);
			leftButton.setBackgroundResource(R.drawable.backbt);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_skin);
		initViews();
		// Runs after initViews, which assigns topBar and leftButton.
		updateThemeStyle();
	}

}
