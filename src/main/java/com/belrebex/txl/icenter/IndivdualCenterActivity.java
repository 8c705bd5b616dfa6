/*
 * Shows the signed-in user's personal center: name, job, organisation and department found by
 * searching the saved own number in the local contact index, today's date and festival from
 * DayInfo, a logo read from the app's files directory, and a grid of function entries built from a
 * saved JSON flag object. onCreate builds the views, applies the theme, calls
 * ContactsApi.getPersonalCentralList and, when the needFlushCard flag is set, requests all name
 * cards; both replies go to messageHandler. saveGroups and saveCallRecords write group and card
 * data into ContactDatabase and SharedPrefsUtil. onResume registers the skin receiver at most once
 * and rebuilds the date, logo and grid from the saved values.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.CenterGridAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contact.FunctionInfo;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.setting.Setting;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.DayInfo;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;
import com.belrebex.txl.view.V_AlertAmuseAppsGrid;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndivdualCenterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView	settingButton;
	private TextView	nameView;
	private TextView	jobView;
	private TextView	orgView;
	private TextView	deptView;
	private RelativeLayout headLayout;
	private RelativeLayout  topBar;
	ImageView	headLogo;
	ScrollView		scrollView;
	V_AlertAmuseAppsGrid functionGrid;
    List<FunctionInfo> functionList;

	/**
	 * Holds the user's name from the latest successful loadUserInfo; being static it outlives this
	 * instance, and it stays "" until a search succeeds.
	 */
	public static String userName = "";
	public static String phoneNum;//本人号码
	private SearchIndexer	contactSearcher	= new SearchIndexer();
    /**
     * Set by loadUserInfo and used by loadHeadLogo to name the logo file; when the orgVersion
     * store has no entries it keeps its earlier value.
     */
    String          orgName = "";
	private TextView		dayView = null;
	private TextView		dateView = null;
	private TextView		festivalView = null;
	private ImageView		starView = null;

	/**
	 * Collects default-group numbers across saveGroups calls, each followed by a comma, and is
	 * never cleared here.
	 */
	StringBuilder cellPhones =new StringBuilder();//用于插入默认分组的号码
	
	/**
	 * Order matters: loadUserInfo writes into the four text views found just above, and showDate
	 * needs the date views found at the end, so moving either call earlier would dereference null
	 * views.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() throws JSONException {

		nameView = (TextView) findViewById(R.id.center_name);
		jobView = (TextView) findViewById(R.id.center_job);
		orgView = (TextView) findViewById(R.id.center_org);
		deptView = (TextView) findViewById(R.id.center_dept);
		
		loadUserInfo();
		
		headLogo = (ImageView) findViewById(R.id.center_head_logo);
		headLayout = (RelativeLayout) findViewById(R.id.gerenzhongxin_rel);
		topBar=(RelativeLayout) findViewById(R.id.main_top_bar);

		scrollView = (ScrollView) findViewById(R.id.iCecter_scrollview);


		functionGrid=(V_AlertAmuseAppsGrid) findViewById(R.id.icenter_gridview);
		settingButton = (ImageView) findViewById(R.id.bar_back_imageview);
		settingButton.setOnClickListener(this);

		// The saved function flags are a JSON object string; when nothing is saved the grid gets
		// no adapter and stays empty, while a malformed string throws JSONException out to
		// onCreate.
		String functionString = SharedPrefsUtil.getString(IndivdualCenterActivity.this, "functionList", "functionList", "");
		if (!functionString.equals("")) {
			// addFunctions appends to functionList, so a fresh list is needed before each build or
			// entries would repeat.
			functionList = new ArrayList();
            addFunctions(new JSONObject(functionString));
            functionGrid.setAdapter(new CenterGridAdapter(IndivdualCenterActivity.this, functionList));
		    functionGrid.setOnItemClickListener(itemClickListener);
        }

		// Posts ScrollToTopRunnable to the main thread's queue to run about 100 ms later rather
		// than at once.
		new Handler().postDelayed(new ScrollToTopRunnable(this), 100);

		dayView = (TextView) findViewById(R.id.center_day);
		dateView = (TextView) findViewById(R.id.center_date);
		festivalView = (TextView) findViewById(R.id.center_festival);
		starView = (ImageView) findViewById(R.id.center_star);

		showDate();
	}

	/**
	 * 加载自己的姓名职位等信息
	 */
	@SuppressWarnings("deprecation")
	public void loadUserInfo(){

		try {

			// Reads the saved own number and takes the first search hit as the user;
			// getJSONObject(0) throws JSONException when there is no match, and search throws
			// IllegalArgumentException for an empty number; either skips every text update below.
			phoneNum=SharedPrefsUtil.getString(this,"phoneNum","phoneNum","");//本人号码
			JSONObject orgVersions=new JSONObject(SharedPrefsUtil.getAll(this, "orgVersion"));
			JSONArray matches=contactSearcher.search(phoneNum, "000");
			JSONObject user=matches.getJSONObject(0);
			
			// One saved organisation version means a single organisation, whose saved name is
			// used; with several, the top-level department of the user's deptID names the
			// organisation.
			if (orgVersions.length() == 1) {

				orgName=SharedPrefsUtil.getString(this,"orgName","orgName","");
			} else if (orgVersions.length() > 1) {

				orgName=ContactDatabase.getTopDeptName(user.optString("deptID"));
			}
			// The opt reads give "" for missing fields, so a hit without title or deptID shows
			// empty text rather than failing.
			userName = user.optString("name");
			nameView.setText(userName);
			jobView.setText(user.optString("title"));
			orgView.setText(orgName);
			deptView.setText(ContactDatabase.getDeptName(user.optString("deptID")));
			
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载组织头像
	 */
	public void loadOrgLogo(){

		// When orgLogoTiem holds a saved value it is passed to getPersonalCentralList; otherwise
		// the current time from DateFormatter.formatNow takes its place.
		String logoTime=SharedPrefsUtil.getString(this, "orgLogoTiem", "orgLogoTiem", "");
		if (logoTime.equals("")) {

			ContactsApi.getPersonalCentralList(DateFormatter.formatNow(), 10,
												messageHandler);
		} else {

			ContactsApi.getPersonalCentralList(logoTime, 10, messageHandler);
		}
	}

	/**
	 * 显示本地保存的头像
	 */
	public void loadHeadLogo(){

		// For orgName "Sales" this reads "<files dir>/Sales.png"; when the file is missing the
		// view keeps whatever image it had.
		String logoPath=getFilesDir() + "/" + orgName + ".png";
		File logoFile=new File(logoPath);
		if (logoFile.exists()) {

			Bitmap bm=BitmapFactory.decodeFile(logoPath);
			Drawable drawable=new BitmapDrawable(bm);
			headLogo.setImageDrawable(drawable);
		}
	}
	
	/**
	 * 保存默认分组和固定分组信息
	 * @param groupsArray
	 */
	@SuppressWarnings("deprecation")
	public void saveGroups(JSONArray groupsArray) {

		// Works in two passes over groupsArray. The first saves the holderId of the group named
		// "默认" under defaultGroupId and stores its numbers as business_card rows, and collects
		// every other group as {id, name} into saveGroupName, overwriting the earlier list. The
		// second adds each number of every other group to that group by name. A JSONException
		// stops the method wherever it happens, so later writes are skipped.
		try {

			JSONArray saveGroupName=new JSONArray();
			for (int loop = 0; loop < groupsArray.length(); loop++) {

				JSONObject groupObj=new JSONObject();
				JSONObject groupObject=groupsArray.getJSONObject(loop);
				if (groupObject.optString("holderName").equals("默认")) {

					//1.存储在默认id
					SharedPrefsUtil.putString(this, "defaultGroupId", "defaultGroupId", groupObject.optInt("holderId") + "");
					//2.存储在名片夹 默认分组内
					String cellPhones=groupObject.optString("cellPhones");
					// cellPhones is a comma-separated string; a missing field gives "" and split
					// then yields one empty element.
					String[] phoneArray=cellPhones.split(",");

					if (groupsArray.length() > 0) {

						for (int i = 0; i < phoneArray.length; i++) {

							// Only entries longer than five characters are stored: for
							// "12345678,123" just the first number is inserted and appended.
							if (phoneArray[i].length() > 5) {
								ContactDatabase.insertCardRecord("",phoneArray[i],"","默认","","business_card");
                                this.cellPhones.append(phoneArray[i]+",");
							}
						}

					}
				} else {
					//3.存储分组id和名字
					groupObj.put("id", groupObject.optInt("holderId")+"");
					groupObj.put("name", groupObject.optString("holderName"));
					saveGroupName.put(groupObj);
				}
			}
			// Written even when groupsArray is empty, which stores "[]".
			SharedPrefsUtil.putString(this, "saveGroupName", "saveGroupName", saveGroupName.toString());

			//4.将各分组的号码加入对应分组
			for(int k=0;k<groupsArray.length();k++){
				JSONObject grpObj=groupsArray.getJSONObject(k);
				if(!grpObj.optString("holderName").equals("默认")){//排除默认分组

					String group=grpObj.optString("holderName");
					// There is no length filter here, so every comma-separated piece, including
					// empty ones, reaches addCardToGroup.
					String[]phones=grpObj.optString("cellPhones").split(",");
					for(int j=0;j<phones.length;j++){
						ContactDatabase.addCardToGroup(phones[j], group);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the instance, so it exists before onCreate starts the requests that report to
	 * it.
	 */
	Handler messageHandler=new CenterMessageHandler(this);


	/**
	 * Appends entries in a fixed order: notice, email and skin entries only when their flag is
	 * true (optBoolean gives false for a missing key), then the "我的移动" entry every time. For
	 * {"isSendNews":true,"hasSkins":true} the list gets three entries. functionList must be
	 * non-null beforehand; each setPackageName value is a class name.
	 */
	public void addFunctions(JSONObject functionObj) {

		boolean isSendNews=functionObj.optBoolean("isSendNews");
		boolean isEmail=functionObj.optBoolean("hasEmail");
		boolean skins=functionObj.optBoolean("hasSkins");

		if (isSendNews) {
			FunctionInfo functionInfo=new FunctionInfo();
			functionInfo.setName("通知公告");
			functionInfo.setPackageName("com.belrebex.txl.notice.Notice");
			functionList.add(functionInfo);
		}

		if(isEmail){
			FunctionInfo functionInfo=new FunctionInfo();
			functionInfo.setName("我的邮箱");
			functionInfo.setPackageName("com.belrebex.txl.email.Email10086");
			functionList.add(functionInfo);
		}
		if (skins) {
			FunctionInfo functionInfo=new FunctionInfo();
			functionInfo.setName("更换皮肤");
			functionInfo.setPackageName("com.belrebex.txl.icenter.ChangeSkin");
			functionList.add(functionInfo);
		}

		FunctionInfo functionInfo=new FunctionInfo();
		functionInfo.setName("我的移动");
		functionInfo.setPackageName("com.belrebex.txl.icenter.MyChinaMobile");
		functionList.add(functionInfo);
		
	}

	/**
	 * Null until the first registerSkinReceiver call; the guard there keeps repeated onResume
	 * calls from registering a second receiver.
	 */
	SkinChangeReceiver skinReceiver;

	public void registerSkinReceiver(){

		//已注册则不再重复注册
		if (skinReceiver != null) {
			return;
		}
		skinReceiver = new SkinChangeReceiver(this);
		IntentFilter filter = new IntentFilter("com.belrebex.txl.CHANGE_SKIN");
		registerReceiver(skinReceiver, filter);
	}

	public void applyThemeIfNeeded(){

		// Any saved theme value other than "jingdianzhuti", including none at all, applies the
		// theme.
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")){

		applyTheme();
		}
	}

	/**
	 * Both branches set the header, top bar and settings button backgrounds and the date colours;
	 * the first takes drawables held in static CrashApplication fields, the second layout
	 * resources. The resource branch runs only when the saved theme equals "jingdianzhuti", which
	 * applyThemeIfNeeded never lets through, so it is reached only from other callers.
	 */
	public void applyTheme() {
		
		ContactsApi.applyThemeBackground(IndivdualCenterActivity.this, (RelativeLayout) findViewById(R.id.rela), null);

		ContactsApi.applyThemeScroll(this,scrollView);//滚动条

		if (!SharedPrefsUtil.getString(IndivdualCenterActivity.this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {

			headLayout.setBackgroundDrawable(CrashApplication.bgJijian);
			topBar.setBackgroundDrawable(CrashApplication.dingIcon);
			settingButton.setBackgroundDrawable(CrashApplication.setBt);
			ContactsApi.applyThemeColors(this, null, dateView, dayView, festivalView, starView);
		} else {

			headLayout.setBackgroundResource(R.drawable.icenter_bg_sea);
			topBar.setBackgroundResource(R.drawable.ding);
			settingButton.setBackgroundResource(R.drawable.setbt);
			ContactsApi.applyThemeColors(this, null, dateView, dayView, festivalView, starView);
		}
	}
	
	/**
	 * Updates each card found by workCellPhone with the entry's username, logoUrl and orgName; the
	 * locals shadow the fields of the same name, so this.orgName and the static phoneNum stay
	 * unchanged. A JSONException stops at that element, leaving earlier updates in place.
	 */
	public void saveCallRecords(JSONArray contacts) {
		try {
			for ( int loop = 0; loop < contacts.length(); loop++) {
				JSONObject object = contacts.getJSONObject(loop);
				String phoneNum = object.optString("workCellPhone");
				String name = object.optString("username");
				String logoUrl = object.optString("logoUrl");
				String orgName = object.optString("orgName");
				ContactDatabase.updateCardNameOrg(phoneNum, name, logoUrl, orgName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the instance so initViews and onResume can attach it to the grid.
	 */
	AdapterView.OnItemClickListener itemClickListener=new FunctionItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individualcenter);

		// A JSONException from initViews skips the theme, both logo loads and the card refresh.
		try {
			initViews();
			applyThemeIfNeeded();
			loadOrgLogo();
			loadHeadLogo();
			// After a new download (MainActivity.startSync) the name-card groups are fetched again;
			// the reply (6) keeps the default group's id.
			if (SharedPrefsUtil.getBoolean(this, "needFlushCard", "needFlushCard", false)) {
				JSONObject params = new JSONObject();
				params.put("token", Validate.token);
				// The token is the only parameter sent to getAllNameCardUrl.
				HttpClient.getAsync(ContactsApi.getAllNameCardUrl, params, 6, messageHandler);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}


	}
	
	@Override
	protected void onResume() {

		try {
			super.onResume();

			registerSkinReceiver();
			showDate();
			loadHeadLogo();
			// Rebuilt on every resume so changes to the saved flags show up when returning to this
			// screen.
			String functionString = SharedPrefsUtil.getString(IndivdualCenterActivity.this, "functionList", "functionList", "");
			if (!functionString.equals("")) {

				functionList = new ArrayList();
				addFunctions(new JSONObject(functionString));
                CenterGridAdapter gridAdapter=new CenterGridAdapter(IndivdualCenterActivity.this, functionList);
				functionGrid.setAdapter(gridAdapter);
				functionGrid.setOnItemClickListener(itemClickListener);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver registered in onResume.
		unregisterReceiver(skinReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by ContactUtils.onBackKeyPressed and reported as consumed, so the
		// activity's default back handling never runs; other keys go to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			ContactUtils.onBackKeyPressed(this, keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * DayInfo.getToday returns a comma-separated string read here by index: segment 0 is the
	 * weekday and segment 2 the festival, so fewer than three segments throws
	 * ArrayIndexOutOfBoundsException. A first segment under three characters gets the "星期" prefix,
	 * a longer one is shown as is; a festival of "null" hides the festival text and the star icon.
	 */
	public void showDate(){

		Date date = new Date(System.currentTimeMillis());
		// Formats with the device default locale, e.g. 5 March becomes "03月05日".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		String day = simpleDateFormat.format(date);
		String s = DayInfo.getToday();
		String[] seg = s.split(",");
		dayView.setText(day);
		if (seg[0].length() < 3) {
			dateView.setText("星期" + seg[0]);
		} else {
			dateView.setText(seg[0]);
		}
		if(seg[2]==null||seg[2].equals("null")){
			festivalView.setVisibility(View.GONE);
			starView.setVisibility(View.GONE);
		}else{
			festivalView.setText(seg[2]+"  全天");
		}

	}

	@Override
	public void onClick(View v) {
		// Only the settings button is handled; it opens the Setting activity.
		switch (v.getId()) {
		case R.id.bar_back_imageview:
			Intent intent=new Intent(IndivdualCenterActivity.this,Setting.class);
			startActivity(intent);
			break;
		}
	}

}
