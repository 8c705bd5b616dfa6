/*
 * Activity that shows the frequent-contacts list. onCreate wires the views, registers a refresh
 * receiver, starts a background load of the location database and may show a guide dialog.
 * onResume does the recurring work: it re-registers the skin receiver, may open
 * MyCustomViewActivity when "isLock" is set, sends a pending set or clear request chosen in
 * MyDialogStyleBottom, reloads the token, and rebuilds the list from the ids in the "usuallyid"
 * preference. Server replies come back as messages to UsuallyHandler, which edits that same
 * preference. The "dialogDisplayTime" stamp in the "State" preferences limits MyCustomViewActivity
 * to one opening per ten minutes away.
 */
package com.belrebex.txl.usually;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.ContactsCache;
import com.belrebex.txl.feedback.LoadingDialog;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StreamUtils;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

// 常用联系人列表
public class Usually extends BaseActivity {
	ListView listView = null;
	/**
	 * Contacts loaded for the ids in lastUsuallyId; rebuilt on every onResume that finds a
	 * non-empty list.
	 */
	public JSONArray usuallyContacts;
	/**
	 * Last "usuallyid" string seen by onResume; a change rebinds the button and list listeners. It
	 * starts null, so the first non-empty value always counts as a change.
	 */
	String lastUsuallyId = null;
	ImageView searchImage;
	static final AddressBookLogger logger = AddressBookLogger.getInstance();
	/**
	 * Set by LoadLocationDbTask on a background thread and null until that thread finishes.
	 */
	public static ContactsCache locationDb;
	Toast toast;
	LoadingDialog loadingDialog;
	/**
	 * Number that addFrequentPhone and removeFrequentPhone send and that UsuallyHandler adds to or
	 * removes from "usuallyid" on success; starts as an empty string.
	 */
	String phoneNumber = "";
	boolean needPassword;
	List usuallyList;
	Button transferButton, smsGroupButton, backButton;
	/**
	 * onResume shows adapter when backButton is gone and alternateAdapter when it is visible.
	 */
	ListAdapter adapter, alternateAdapter;
	/**
	 * Holds the "shuaxin" action for RefreshReceiver; the action is added once, in onCreate.
	 */
	IntentFilter filter = new IntentFilter();
	/**
	 * Current skin receiver; it is replaced on each onResume and unregistered in onDestroy.
	 */
	SkinChangeReceiver skinReceiver;
	/**
	 * UsuallyHandler keys on arg1: 1990 logs a database copy result, 2017/2018 answer the frequent
	 * contact posts and 5920 reapplies the theme.
	 */
	Handler handler = new UsuallyHandler(this);
	private RelativeLayout addMemberLayout;
	private Button addManyContactButton;
	private View.OnClickListener transferClickListener = new GroupSendClickListener(
			this);
	private View.OnClickListener smsGroupClickListener = new SendSmsClickListener(
			this);
	private View.OnClickListener backClickListener = new GroupReturnClickListener(
			this);
	AdapterView.OnItemClickListener selectItemClickListener = new ListItemClickListener(
			this);
	AdapterView.OnItemClickListener listItemClickListener = new ContactItemClickListener(
			this);
	PhoneActions callHelper;
	private View.OnClickListener unusedClickListener = new MoreClickListener(
			this);
	private AdapterView.OnItemClickListener detailItemClickListener = new DetailOpenItemClickListener(
			this);
	/**
	 * Started on a new thread in onCreate to fill locationDb.
	 */
	Runnable loadLocationTask = new LoadLocationDbTask(this);

	@Override
	public void onAttachedToWindow() {
		this.getWindow().setType(2004);
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filter.addAction("shuaxin");
		// Each "shuaxin" broadcast makes RefreshReceiver call onResume again.
		registerReceiver(new RefreshReceiver(this), filter);
		usuallyList = new ArrayList();
		setContentView(R.layout.activity_usually);
		
		addMemberLayout = (RelativeLayout) findViewById(R.id.rela_addMember);
		addManyContactButton = (Button) findViewById(R.id.add_many_contact);
		// addManyClickListener is declared further down, but field initializers run when the
		// object is constructed, before onCreate, so it is already set here.
		addManyContactButton.setOnClickListener(addManyClickListener);

		// One reusable toast, centred on the screen.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The "State" file also holds "isLock", "token" and "dialogDisplayTime".
		SharedPreferences statePrefs = getSharedPreferences("State", Context.MODE_PRIVATE);
		loadingDialog = new LoadingDialog();
		needPassword = statePrefs.getBoolean("needPassword", false);
		transferButton = (Button) findViewById(R.id.usualqianhuan);
		smsGroupButton = (Button) findViewById(R.id.usualduanxinqunfa);
		backButton = (Button) findViewById(R.id.qianhuanback);
		searchImage = (ImageView) findViewById(R.id.searchimage);
		callHelper = new PhoneActions();
		listView = (ListView) super.findViewById(R.id.lvListViewusual);

		searchImage.setOnClickListener(new SearchClickListener(this));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Before any list is bound, the custom theme is applied unless the stored theme name is
		// "jingdianzhuti".
		applyThemeIfNeeded();

		// Nothing here waits for locationDb, so it may still be null while the screen is in use.
		new Thread(loadLocationTask).start();
		// The flag defaults to true, so the guide shows until false is stored under
		// "ifNeedShowGuide".
		boolean ifShowGuide = SharedPrefsUtil.getBoolean(this,
				"ifNeedShowGuide", "ifNeedShowGuide", true);
		if (ifShowGuide) {
			showGuideDialog();
		}
	}

	/**
	 * True only when the flag is set and input is not the literal text "null"; for example, (true,
	 * "null") gives false. A null input makes equals throw NullPointerException.
	 */
	public static boolean isValidValue(boolean is, String input) {
		return is && !input.equals("null");
	}

	/**
	 * Reads "isLock" from the "State" preferences, defaulting to false.
	 */
	public boolean isPasswordLocked() {
		SharedPreferences statePrefs = this.getSharedPreferences(
				"State", Context.MODE_PRIVATE);
		boolean havePassword = statePrefs
				.getBoolean("isLock", false);
		logger.logInfo("havePassword = " + havePassword);
		return havePassword;
	}

	/**
	 * True once ten or more whole minutes have passed since the stored stamp. With no stamp, the
	 * default 0 makes the interval the whole current epoch time, so the first check returns true;
	 * a clock set back gives a negative interval and false.
	 */
	private boolean isDialogDisplayExpired(Context context) {
		SharedPreferences statePrefs = context.getSharedPreferences("State", Context.MODE_PRIVATE);
		long lastSavingTime = statePrefs.getLong("dialogDisplayTime", 0);
		long interval = System.currentTimeMillis() - lastSavingTime;
		// The division runs on the long before the cast to int. For
		// example, 600000 ms gives 10 minutes.
		int minutes = (int) (interval / (1000 * 60));
		return (minutes >= 10);
	}

	private void saveDialogDisplayTime(Context context) {
		SharedPreferences statePrefs = context.getSharedPreferences("State", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = statePrefs.edit();
		editor.putLong("dialogDisplayTime", System.currentTimeMillis());
		// commit writes synchronously, so the stamp is stored before this method returns.
		editor.commit();
	}

	/**
	 * Loads the raw guide text into the dialog body; both buttons receive the same checkbox, so
	 * their listeners can read its state.
	 */
	public void showGuideDialog() {
		String content = StreamUtils.readStream(getResources()
				.openRawResource(R.raw.guide));
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(
				R.layout.reminded_not_installed, null);
		final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.never);
		TextView remind = (TextView) contentView
				.findViewById(R.id.remind_text);
		remind.setText(content);

		new AlertDialog.Builder(this)
				.setTitle("开启来电显示须知")
				.setView(contentView)
				.setPositiveButton("确定",
						new GuideCheckClickListener(this, checkBox))
				.setNegativeButton("取消",
						new GuideCheckDismissListener(this, checkBox))
				.create().show();
	}

	/**
	 * Shows the loading dialog, then posts the token and the body "frequentPhone=<phone>" to
	 * AllDept.frequentUserUrl with code 2017; UsuallyHandler dismisses the dialog when the reply
	 * arrives. When getDisplayPhone gives null or "null", the trimmed text of the tvWorkPhone
	 * button is sent instead.
	 */
	private void addFrequentPhone() {
		try {
			loadingDialog.show("正在设置。。。", this);
			JSONObject params = new JSONObject();
			params.put("token", Validate.token);
			String phone = ContactUtils.getDisplayPhone(phoneNumber);
			if (phone == null || phone.equals("null")) {
				logger.logInfo("I'M null");
				phone = ((Button) findViewById(R.id.tvWorkPhone)).getText()
						.toString().trim();
			}
			String body = "frequentPhone=" + phone;// 设置为常用联系人
			HttpClient.postAsync(AllDept.frequentUserUrl,
					params, body, 2017, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as addFrequentPhone, but it posts to unfrequentUserUrl with code 2018, whose
	 * success branch removes the number from the list.
	 */
	private void removeFrequentPhone() {
		try {
			loadingDialog.show("正在设置。。。", this);
			JSONObject params = new JSONObject();
			params.put("token", Validate.token);
			String phone = ContactUtils.getDisplayPhone(phoneNumber);
			if (phone == null || phone.equals("null")) {
				logger.logInfo("I'M null");
				phone = ((Button) findViewById(R.id.tvWorkPhone)).getText()
						.toString().trim();
			}
			String body = "frequentPhone=" + phone;// 取消设置为常用联系人
			HttpClient.postAsync(
					AllDept.unfrequentUserUrl, params, body, 2018, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only after ten minutes have passed. It stamps the time first, so an early second
	 * onResume does not open the screen again, then starts MyCustomViewActivity after a 400 ms
	 * Timer delay through StartActivityTask.
	 */
	private void openCustomViewIfExpired() {
		if (isDialogDisplayExpired(this)) {
			saveDialogDisplayTime(this);
			Intent intent = new Intent();
			intent.putExtra("fromWhere", "usually");
			intent.setClass(this, MyCustomViewActivity.class);

			Timer timer = new Timer();
			timer.schedule(new StartActivityTask(this, intent), 400);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSkinReceiver();
		if (isPasswordLocked()) {
			logger.logInfo("checkPassword() = " + isPasswordLocked());
			openCustomViewIfExpired();
		}

		// Uses up a one-time choice left in MyDialogStyleBottom's static fields: true for
		// saveCommonChoice sends the set request and false sends the clear request.
		// userChoseCommon is then reset so the request is not sent again on the next resume.
		if (MyDialogStyleBottom.userChoseCommon) {
			if (MyDialogStyleBottom.saveCommonChoice) {
				addFrequentPhone();
			} else if (!MyDialogStyleBottom.saveCommonChoice) {
				removeFrequentPhone();
			}
			MyDialogStyleBottom.userChoseCommon = false;
		}
		Analytics.onResume(this);
		Analytics.onEvent(this, "Usual", "常用界面");
		Validate.token = getSharedPreferences("State", Context.MODE_PRIVATE).getString("token",
				"");
		listView = (ListView) super.findViewById(R.id.lvListViewusual);
		// Comma-terminated id list such as "12,34,"; an empty string means there are no frequent
		// contacts.
		String usualId = getSharedPreferences("addressbook", Context.MODE_PRIVATE)
				.getString("usuallyid", "");
		logger.logInfo("usualid=" + usualId);

		if (!usualId.equals("")) {
			listView.setVisibility(View.VISIBLE);
			// Listeners are bound only when the list text has changed since the last resume;
			// because lastUsuallyId starts null, the first pass always binds them.
			if (!usualId.equals(lastUsuallyId)) {
				lastUsuallyId = usualId;
				usuallyContacts = ContactDatabase
						.getContactsByIds(ContactUtils.parseIdList(lastUsuallyId));
				adapter = new GroupMemberAdapter(this, usuallyContacts, false,
						false);
				transferButton.setOnClickListener(transferClickListener);
				smsGroupButton.setOnClickListener(smsGroupClickListener);
				listView.setOnItemClickListener(listItemClickListener);
				backButton.setOnClickListener(backClickListener);
			}
			// Contacts and adapter are rebuilt on every resume, whether or not the ids changed.
			usuallyContacts = ContactDatabase.getContactsByIds(ContactUtils
					.parseIdList(lastUsuallyId));
			adapter = new GroupMemberAdapter(this, usuallyContacts, false,
					false);
			// The shown adapter depends on backButton: GONE shows the new adapter, VISIBLE shows
			// alternateAdapter, and INVISIBLE leaves the current adapter in place.
			if (backButton.getVisibility() == View.GONE) {
				listView.setAdapter(adapter);
			} else if (backButton.getVisibility() == View.VISIBLE) {
				listView.setAdapter(alternateAdapter);
			}
			transferButton.setVisibility(View.VISIBLE);
			findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
			addMemberLayout.setVisibility(View.GONE);
		} else {
			// With an empty list, only the add-member layout is shown.
			addMemberLayout.setVisibility(View.VISIBLE);
			transferButton.setVisibility(View.GONE);
			findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			hideUsualViews();
		}
		// A visible smsGroupButton overrides both branches above and hides transferButton and
		// relativeLayout1 again.
		if (smsGroupButton.getVisibility() == View.VISIBLE) {
			transferButton.setVisibility(View.GONE);
			findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		}
	}

	/**
	 * Bound in onCreate to the add-many button, which opens GroupAddMember.
	 */
	private View.OnClickListener addManyClickListener = new GroupAddMemberClickListener(this);

	private void hideUsualViews() {
		transferButton.setVisibility(View.GONE);
		smsGroupButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		// Because the stamp is also written on pause, MyCustomViewActivity opens only after the
		// activity has been away for ten minutes or more.
		saveDialogDisplayTime(this);
	}

	/**
	 * Applies the theme colours, background and add-many button style, then sets the four
	 * backgrounds: drawable resources for the "jingdianzhuti" theme and, for any other theme,
	 * drawables held statically in CrashApplication. applyThemeIfNeeded and UsuallyHandler's 5920
	 * case call it.
	 */
	void applyTheme() {
		ContactsApi.applyThemeColors(this, (RelativeLayout)findViewById(R.id.relativeLayout1), null, null, null, null);
		ContactsApi.applyThemeBackground(this, (RelativeLayout)findViewById(R.id.usual), null);
		ContactsApi.applyThemeButton(this, addManyContactButton);


		String themeName = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (themeName.equals("jingdianzhuti")) {
			transferButton.setBackgroundResource(R.drawable.qunfa);
			findViewById(R.id.relativeLayout).setBackgroundResource(R.drawable.ding);
			smsGroupButton.setBackgroundResource(R.drawable.finishbt);
			backButton.setBackgroundResource(R.drawable.backbt);
		} else {
			transferButton
					.setBackgroundDrawable(CrashApplication.qunfaBtn);
			findViewById(R.id.relativeLayout).setBackgroundDrawable(CrashApplication.dingIcon);
			smsGroupButton
					.setBackgroundDrawable(CrashApplication.finishBt);
			backButton.setBackgroundDrawable(CrashApplication.backBt);
		}
	}

	void applyThemeIfNeeded() {
		String themeName = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!themeName.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	void registerSkinReceiver() {
		// only one skin receiver stays registered at a time
		if (skinReceiver != null) {
			unregisterReceiver(skinReceiver);
		}
		skinReceiver = new SkinChangeReceiver(this);
		IntentFilter changeSkinfilter = new IntentFilter(
				"com.belrebex.txl.CHANGE_SKIN");
		registerReceiver(skinReceiver, changeSkinfilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(skinReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is always marked as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is passed to ContactUtils.onBackKeyPressed and never to the superclass, so the
			// default back handling does not run.
			ContactUtils.onBackKeyPressed(this, keyCode, event);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
