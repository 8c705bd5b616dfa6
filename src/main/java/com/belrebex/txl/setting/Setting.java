/*
 * Settings hub activity: at creation it loads state flags and the stored phone number into
 * PrefsHolder, binds each menu row and its button to the same sub-screen, and may apply a theme.
 * On resume it refreshes the update badge and, when PrefsHolder requires it, opens the lock screen
 * (MyCustomViewActivity) through a one-second timer. Unbinding runs from a confirm dialog through
 * SettingLogoutListener into unbindAccount. That method clears login and lock preferences,
 * rebuilds the local SQLite tables with the static initDatabase, and restarts the app by ending
 * the process.
 */
package com.belrebex.txl.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.NetworkChecker;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.ActivityStack;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Timer;

/**
 * 设置界面
 */
public class Setting extends BaseActivity implements View.OnClickListener {

	/**
	 * Public static handle, null until initDatabase first runs; each call reassigns it to a newly
	 * opened connection.
	 */
	public static SQLiteDatabase database = null;

	private ScrollView scrollView = null;
	private TextView phoneNumView = null;
	private TextView titleView = null;
	private Button leftButton = null;
	//取消绑定
	private ImageView cancelBindImage = null;

	private Button basicSetButton = null;
	private Button safeButton = null;
	private Button updateButton = null;
	private Button aboutButton = null;
	private Button barcodeButton = null;

	private RelativeLayout basicSetLayout = null;
	private RelativeLayout safeLayout = null;
	private RelativeLayout updateLayout = null;
	private RelativeLayout aboutLayout = null;
	private RelativeLayout barcodeLayout = null;

	/**
	 * 初始化数据库（删除旧表后重建）
	 */
	public static void initDatabase() {
		// Opens or creates the database file under StoragePaths.DATA_DIR; every earlier table is
		// then dropped, so calling this wipes all local contact data.
		database = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR
				+ "/" + "tongxunludb.db", null);

		// The drops and creates run in one transaction. If any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every step, drops
		// included, so the old tables remain.
		database.beginTransaction();
		try {
			// The dep index is dropped first and recreated only after address_list exists, because
			// it is defined on that table's deptID column.
			database.execSQL("DROP INDEX IF EXISTS `dep`");
			database.execSQL("DROP TABLE IF EXISTS address_list");
			database.execSQL("DROP TABLE IF EXISTS department");

			database.execSQL("DROP TABLE IF EXISTS `custom_field`");
			database.execSQL("DROP TABLE IF EXISTS `business_card`");
			database.execSQL("DROP TABLE IF EXISTS `call_record`");

			// After the drops, these IF NOT EXISTS statements always build fresh, empty tables.
			database.execSQL("CREATE TABLE IF NOT EXISTS  `address_list` (id Integer Primary Key AUTOINCREMENT,fullname TEXT,workcell TEXT,privatecell TEXT,workphone TEXT, workphone2 TEXT, homephone TEXT,shortphone TEXT, shortphone2, virtualCellPhone TEXT,fullspellnum TEXT,shortspellnum TEXT, fullspell TEXT, title TEXT, deptID varchar(100), email varchar(255), allNumbers varchar(200))");
			database.execSQL("CREATE TABLE IF NOT EXISTS  `department` (`deptid` varchar(100) NOT NULL PRIMARY KEY,`departname` varchar(255) default NULL,`pid` varchar(100) NOT NULL,`list_order` integer NOT NULL default '0', `num` integer default '0', `pinyin` varchar(255) default NULL)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `dep` on `address_list` (deptID)");

			database.execSQL("CREATE TABLE IF NOT EXISTS  `custom_field` (`name` varchar(100) NOT NULL, `id` varchar(100) default NULL, `custom` varchar(255) default NULL, `field` varchar(100) default NULL, `orgName` varchar(255) default NULL, `deptid` varchar(100) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `business_card` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL, `logoUrl` varchar(255) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL)");

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			// A failure is only logged, so the caller gets no signal, and database stays assigned
			// and open.
			Log.e("tu", "Failed to cleanup original env. " + ex.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// PrefsHolder state is loaded before any view is bound, so onResume and later screens read
		// current values. Every flag defaults to false when the State file lacks it.
		PrefsHolder.getInstance().networkChecker = new NetworkChecker( getApplicationContext());

		PrefsHolder.getInstance().statePrefs = getSharedPreferences("State", Context.MODE_PRIVATE);

		PrefsHolder.getInstance().appUpdate = PrefsHolder.getInstance().statePrefs.getBoolean("appUpdate", false);
		PrefsHolder.getInstance().dataUpdate = PrefsHolder.getInstance().statePrefs.getBoolean("dataUpdate", false);

		PrefsHolder.getInstance().needPassword = PrefsHolder.getInstance().statePrefs.getBoolean("needPassword", false);

		// These lookups need activity_setting to be inflated, which onCreate does just before
		// calling this method.
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("设置");

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);

		// Every menu entry registers both its button and its enclosing row as click targets;
		// onClick maps each pair to the same action.
		basicSetButton = (Button) findViewById(R.id.btnBasicSet);
		basicSetButton.setOnClickListener(this);

		safeButton = (Button) findViewById(R.id.btnSafe);
		safeButton.setOnClickListener(this);

		updateButton = (Button) findViewById(R.id.btnUpdate);
		updateButton.setOnClickListener(this);
		
		barcodeButton = (Button) findViewById(R.id.btnBarcode);
		barcodeButton.setOnClickListener(this);

		aboutButton = (Button) findViewById(R.id.btnAbout);
		aboutButton.setOnClickListener(this);

		basicSetLayout = (RelativeLayout) findViewById(R.id.rlBasicSet);
		basicSetLayout.setOnClickListener(this);

		safeLayout = (RelativeLayout) findViewById(R.id.rlSafe);
		safeLayout.setOnClickListener(this);
		
		updateLayout = (RelativeLayout) findViewById(R.id.rlUpdate);
		updateLayout.setOnClickListener(this);
		
		barcodeLayout = (RelativeLayout) findViewById(R.id.rlBarcode);
		barcodeLayout.setOnClickListener(this);

		aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
		aboutLayout.setOnClickListener(this);

		cancelBindImage = (ImageView) findViewById(R.id.ivCancelBind);
		// The unbind image opens a confirmation dialog rather than unbinding directly.
		cancelBindImage.setOnClickListener(this);

		loadPhoneNum();

		leftButton.setOnClickListener(this);

		// The badge check reads State again through SharedPrefsUtil, not the PrefsHolder fields
		// loaded above.
		refreshNewIcon();
	}

	/**
	 * Also stores the phoneNum preferences object in PrefsHolder. When no number was saved, the
	 * view shows the fallback text instead.
	 */
	private void loadPhoneNum() {
		phoneNumView = (TextView)findViewById(R.id.tvMyPhoneNum);

		PrefsHolder.getInstance().phoneNumPrefs = this.getSharedPreferences("phoneNum", Context.MODE_PRIVATE);
		String phone = PrefsHolder.getInstance().phoneNumPrefs.getString("phoneNum", "暂时无法取得当前登录的手机号码");
		phoneNumView.setText(phone);
	}

	/**
	 * Reached only from onResume after isResumeLockRequired has passed; it then also checks
	 * isLockRequired. lockNow is recorded before the launch is scheduled, and LaunchIntentTask
	 * opens the lock screen, tagged fromWhere=setting, one second later from the Timer thread.
	 */
	private void startLockActivity() {

		if (PrefsHolder.getInstance().isLockRequired(this)) {

			PrefsHolder.getInstance().lockNow(this);
			Intent intent = new Intent();
			intent.putExtra("fromWhere", "setting");
			intent.setClass(this, MyCustomViewActivity.class);
			new Timer().schedule(new LaunchIntentTask(this, intent), 1000L);
		}

	}	

	/**
	 * 弹出取消绑定确认框
	 */
	protected void showUnbindDialog() {
		// Confirm goes to SettingLogoutListener, which resets preferences and calls unbindAccount;
		// cancel goes to SettingCancelListener, which does nothing. The analytics event is sent
		// when the dialog is shown, not when the user confirms.
		new AlertDialog.Builder(this)
			.setTitle("请选择")
			.setMessage("确定取消绑定？")
			.setPositiveButton("确定", new SettingLogoutListener(this))
			.setNegativeButton("取消", new SettingCancelListener(this))
			.create()
			.show();
		// 统计取消绑定事件
		Analytics.onEvent(this, "loginOut", "取消绑定");
	}

	/**
	 * 删除本地数据库，重启应用
	 */
	public void unbindAccount() {
		// Any exception is printed and swallowed, and the steps that already ran stay in effect.
		try {
			// SettingLogoutListener has just set loggedIn from network connectivity. When offline,
			// this branch is skipped and only the network toast appears.
			if (PrefsHolder.getInstance().loggedIn) {
				// 清空sp
				SharedPreferences statePrefs = getSharedPreferences("State", Context.MODE_PRIVATE);
				SharedPreferences.Editor stateEditor = statePrefs.edit();
				// Putting null for a key removes it from the file, so the token is gone rather
				// than blank.
				stateEditor.putString("token", null);
				// 清除锁屏密码
				stateEditor.putBoolean("isLock", false);
				stateEditor.putString("myPassword", "");
				stateEditor.putBoolean("needPassword", false);
				// commit writes synchronously, so the cleared values are on disk before
				// System.exit ends the process below.
				stateEditor.commit();

				SharedPreferences wifionlyPref = getSharedPreferences("txlsetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor wifiEditor = wifionlyPref.edit();
				// Sets the wifi-only switch back to off: Update shows it on only for the value
				// "1".
				wifiEditor.putString("wifionly", "0");
				wifiEditor.commit();

				// 清空数据库
				initDatabase();

				showToast("取消成功，即将重启APP");
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				// With CLEAR_TOP, if the launcher activity is already in the task, the activities
				// above it are cleared.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// With no MainActivity instance (a process rebuilt straight into the settings) there is
				// nothing to finish; the restart still runs.
				if (MainActivity.activityInstance != null) {
					MainActivity.activityInstance.finish();
				}
				
				// The relaunch is requested before the process ends, so the app comes back after
				// the exit.
				startActivity(i);
				// Ending the process drops all in-memory static state, such as Setting.database,
				// so the relaunched app starts from its stored data.
				System.exit(0);
			} else {
				showToast("无法连接网络。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ever makes the badge visible. If both flags later turn false, the badge stays shown
	 * until the layout is recreated.
	 */
	public void refreshNewIcon() {

		ImageView image_new = (ImageView) findViewById(R.id.image_new);
		boolean dataUpdate = SharedPrefsUtil.getBoolean(this, "State", "dataUpdate", false);
		boolean appUpdate = SharedPrefsUtil.getBoolean(this, "State", "appUpdate", false);
		// For example, dataUpdate false with appUpdate true still shows the badge.
		if (dataUpdate || appUpdate) {
			image_new.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 应用主题。
	 */
	public void applyTheme() {

		((RelativeLayout) findViewById(R.id.topBar))
				.setBackgroundDrawable(CrashApplication.dingIcon);

		((Button) findViewById(R.id.btnLeft))
				.setBackgroundDrawable(CrashApplication.backBt);

		// The top bar and back button take drawables held statically on CrashApplication;
		// ContactsApi then sets the background of the root rela layout.
		ContactsApi.applyThemeBackground(this,
				(RelativeLayout) findViewById(R.id.rela), null);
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
	public void onClick(View view) {
		// Barcode is the only target opened with true and an analytics event id; the other targets
		// pass false and empty strings. Ids not listed here are ignored.
		switch (view.getId()) {
		case R.id.rlBarcode:
			openActivityWithEvent(this, BarcodeActivity.class, true, "codeSharing", "二维码分享");
			break;
		case R.id.btnBarcode:
			openActivityWithEvent(this, BarcodeActivity.class, true, "codeSharing", "二维码分享");
			break;
		case R.id.rlBasicSet:
			openActivityWithEvent(this, BasicSet.class, false, "", "");
			break;
		case R.id.btnBasicSet:
			openActivityWithEvent(this, BasicSet.class, false, "", "");
			break;
		case R.id.rlSafe:
			openActivityWithEvent(this, SecurityPrivacy.class, false, "", "");
			break;
		case R.id.btnSafe:
			openActivityWithEvent(this, SecurityPrivacy.class, false, "", "");
			break;
		case R.id.rlUpdate:
			openActivityWithEvent(this, Update.class, false, "", "");
			break;
		case R.id.btnUpdate:
			openActivityWithEvent(this, Update.class, false, "", "");
			break;
		case R.id.rlAbout:
			openActivityWithEvent(this, About.class, false, "", "");
			break;
		case R.id.btnAbout:
			openActivityWithEvent(this, About.class, false, "", "");
			break;
		case R.id.ivCancelBind:
			showUnbindDialog();
			break;
		case R.id.btnLeft:
			finishActivity(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// initViews needs the inflated layout, so it runs after setContentView; theming follows,
		// then the activity is pushed onto ActivityStack.
		initViews();
		applyThemeIfNeeded();
		ActivityStack.getInstance().push(this);
	}	

	@Override
	protected void onResume() {
		super.onResume();

		// The badge is refreshed on every resume, so flags changed while another screen was in
		// front show up here.
		refreshNewIcon();

		// Two checks gate the lock: isResumeLockRequired here, then isLockRequired inside
		// startLockActivity.
		if (PrefsHolder.getInstance().isResumeLockRequired(this)) {
			startLockActivity();
		}
	}
}
