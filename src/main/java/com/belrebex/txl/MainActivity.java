/*
 * Runs the main screen of an address-book app and rebuilds its local SQLite copy of the company
 * directory. onCreate works out the server URL, the saved token and the update flag. If an update
 * is due, it sends a download request that carries a DES-encrypted IMSI; otherwise it goes
 * straight to the tab screen through showNextScreen. When a department selection arrives,
 * startSync shows a progress dialog, rewrites the "orgVersion" preferences and starts a
 * DatabaseLoader thread. The rebuild needs initDatabase, then countMembers, then
 * insertDepartmentTree with flushContactBatch, then insertCustomFields, all sharing the database,
 * rowIndex, contactStatements and progressDialog fields. onResume loads the user's name and starts
 * a version check, but only when no sync was started.
 */
package com.belrebex.txl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.b.f;

import com.analytics.agent.Analytics;
import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.contact.ContactInfo;
import com.belrebex.txl.contact.CustomFields;
import com.belrebex.txl.contact.DeptSelection;
import com.belrebex.txl.contact.Department;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.feedback.LoadingDialog;
import com.belrebex.txl.group.Group;
import com.belrebex.txl.icenter.IndivdualCenterActivity;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.update.VersionChecker;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ClickRecorder;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.DesUtil;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtils;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityGroup is needed because the tab contents are whole activities, which
 * TabHost.setup(getLocalActivityManager()) hosts inside this one.
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Number of entries in the "orgVersion" preferences, read once in onCreate through
	 * getOrgVersionCount.
	 */
	public static int orgVersionCount = 0;

	public static Activity activityInstance = null;
	public static ClickRecorder appState;

	private Context context;

	public static String hostName;

	/**
	 * Finds the signed-in user's name by searching the local index for their phone number, then
	 * stores it both in the "userName" preferences and in PrefsHolder.
	 */
	@SuppressLint("NewApi")
	final void loadUserName() {
		JSONArray userObj = null;
		try {

			// PrefsHolder's shared prefs field is pointed at the "phoneNum" file here and at the
			// "userName" file further down, so other readers of PrefsHolder.prefs see whichever
			// file was assigned last.
			PrefsHolder.getInstance().prefs = getSharedPreferences("phoneNum",
					Context.MODE_PRIVATE);

			SearchIndexer searcher = new SearchIndexer();
			// With no stored number, the number is recovered from the saved token: it is decoded
			// as URL-safe Base64, split on ':', and its fourth field is taken and also saved for
			// later calls.
			if (PrefsHolder.getInstance().prefs.getString("phoneNum", "")
					.equals("")) {
				String tokenStr = SharedPrefsUtil.getString(MainActivity.this,
						"State", "token", null);
				if (tokenStr != null) {
					String[] tokenParts = new String(Base64.decode(
							tokenStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)).split(":");
					SharedPrefsUtil.putString(MainActivity.this, "phoneNum",
							"phoneNum", tokenParts[3]);
					userObj = searcher.search(tokenParts[3], "000");
				}
			} else
				userObj = searcher.search(PrefsHolder.getInstance().prefs
						.getString("phoneNum", ""), "000");

			// Only the first search hit is used; its "name" field becomes the user name.
			JSONObject jsonObj = userObj.getJSONObject(0);

			String userName = jsonObj.getString("name");
			if (userName.length() > 0 || !userName.equals("")) {
				System.out.println("userName === " + userName);
				PrefsHolder.getInstance().prefs = getSharedPreferences(
						"userName", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs
						.edit();
				editor.putString("userName", userName);
				editor.commit();
				PrefsHolder.getInstance().userName = userName;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Horizontal dialog created in startSync; flushContactBatch moves its bar, so it must exist
	 * before any batch is flushed.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Next id given to a contact row; it starts at 1. insertCustomFields also advances it, and its
	 * value is what flushContactBatch reports as progress.
	 */
	int rowIndex = 1;
	private Thread syncThread = null;

	/**
	 * Pending SELECT fragments for address_list. The first one in each batch is a bare SELECT, and
	 * the rest start with UNION SELECT.
	 */
	private List contactStatements = new ArrayList();

	// 搜索数据
	SearchIndexer contactIndexer = null;

	/**
	 * Opened by initDatabase; every insert method below writes through it, so initDatabase has to
	 * run first.
	 */
	SQLiteDatabase database = null;

	Toast toast = null;

	/**
	 * True when onCreate took the update path; onResume then skips loading the user name and the
	 * version check.
	 */
	private boolean startSyn = false;

	RefreshReceiver receiver;
	LoadingDialog progress;

	private String URL = ":8089/contacts/api/contacts/1";

	static final AddressBookLogger logger = AddressBookLogger.getInstance();

	/**
	 * Stores in each department the number of its members, including those of
	 * all sub-departments.
	 */
	void countMembers(Department department) {
		int total = 0;
		int size;
		if (department.getUsers() != null) {
			size = department.getUsers().size();
			department.setSortOrder(size);
		} else {
			size = 0;
		}
		// Each child is counted before its value is read, so totals build up from the leaves.
		List<Department> children = department.getSubDepartments();
		if (children != null) {
			for (Department child : children) {
				countMembers(child);
				total += child.getSortOrder();
			}
			department.setSortOrder(total + size);
		}
	}

	/**
	 * Recursively inserts the contacts and sub-departments of a department.
	 */
	final void insertDepartmentTree(Department department, String parentId,
			int level) {
		List<ContactInfo> contacts = department.getUsers();
		if (contacts != null) {
			for (ContactInfo contact : contacts) {
				// The batch is written once it holds 101 fragments, so one INSERT carries at most
				// 101 rows.
				if (contactStatements.size() > 100)
					flushContactBatch();
				contact.setId(rowIndex++);

				// comma-separated raw numbers for the allNumbers column
				final StringBuffer sb_formulate = new StringBuffer(50);
				sb_formulate.append(contact.getCompany()).append(",")
						.append(contact.getPosition()).append(",")
						.append(contact.getNickname()).append(",")
						.append(contact.getDepartment()).append(",")
						.append(contact.getOffice()).append(",")
						.append(contact.getRemark()).append(",")
						.append(contact.getMobile()).append(",")
						.append(contact.getAddress());

				String workcell = null;
				String privatecell = null;
				String workphone = null;
				String homephone = null;
				String shortphone2 = null;
				// Values of 5 characters or fewer are stored as they are. For company and
				// department, though, the variable stays null and escapeSql turns it into the text
				// "null".
				if (contact.getCompany().length() > 5)
					workcell = NumberConfusedUtil.encryptIfValid(contact
							.getCompany());
				if (contact.getPosition().length() > 5)
					workphone = NumberConfusedUtil.encryptIfValid(contact
							.getPosition());
				else
					workphone = contact.getPosition();
				if (contact.getDepartment().length() > 5)
					privatecell = NumberConfusedUtil.encryptIfValid(contact
							.getDepartment());
				if (contact.getMobile().length() > 5)
					homephone = NumberConfusedUtil.encryptIfValid(contact
							.getMobile());
				else
					homephone = contact.getMobile();
				if (contact.getNickname().length() > 5)
					shortphone2 = NumberConfusedUtil.encryptIfValid(contact
							.getNickname());
				else
					shortphone2 = contact.getNickname();

				// The INSERT has no column list, so the 17 selected values fill address_list's 17
				// columns by position: id, fullname, workcell and so on up to allNumbers. The AS
				// aliases in the first fragment have no effect on where values go.
				if (contactStatements.size() == 0) {
					final StringBuffer sb = new StringBuffer(100);
					logger.logError("1");
					sb.append("SELECT ")
							.append(contact.getId())
							.append(" AS id, '")
							.append(escapeSql(contact.getName()))
							.append("' AS fullname,'")
							.append(escapeSql(workcell))
							.append("' AS workcell,'")
							.append(escapeSql(privatecell))
							.append("' AS privatecell,'")
							.append(escapeSql(workphone))
							.append("' AS workphone,'")
							.append(escapeSql(shortphone2))
							.append("' AS workphone2, '")
							.append(escapeSql(homephone))
							.append("' AS homephone2,'")
							.append(escapeSql(contact.getOffice()))
							.append("' AS shortphone,'")
							.append(escapeSql(contact.getRemark()))
							.append("' AS shortphone2, '")
							.append(escapeSql(contact.getAddress()))
							.append("' AS virtualCellPhone,'")
							.append(escapeSql(ContactUtils.joinNumbers(contact.getPhones())))
							.append("' AS fullspellnum,'")
							.append(escapeSql(ContactUtils.joinNumbers(contact.getEmails())))
							.append("' AS shortspellnum,'")
							.append(escapeSql(ContactUtils.joinNumbers(contact.getPhones(),
									",")))
							.append("' AS fullspell, '")
							.append(escapeSql(contact.getPhone()))
							.append("' AS title,'")
							.append(escapeSql(parentId))
							.append("' AS deptID,'")
							.append(escapeSql(contact.getEmail()))
							.append("' AS email, '")
							.append(escapeSql(sb_formulate.toString()))
							.append("' AS allNumbers");
					contactStatements.add(sb.toString());
				} else {
					final StringBuffer sb = new StringBuffer(100);
					sb.append("UNION SELECT ").append(contact.getId())
							.append(", '").append(escapeSql(contact.getName()))
							.append("','").append(escapeSql(workcell)).append("','")
							.append(escapeSql(privatecell)).append("','").append(escapeSql(workphone))
							.append("','").append(escapeSql(shortphone2)).append("','")
							.append(escapeSql(homephone)).append("','")
							.append(escapeSql(contact.getOffice())).append("','")
							.append(escapeSql(contact.getRemark())).append("','")
							.append(escapeSql(contact.getAddress())).append("','")
							.append(escapeSql(ContactUtils.joinNumbers(contact.getPhones())))
							.append("','")
							.append(escapeSql(ContactUtils.joinNumbers(contact.getEmails())))
							.append("','")
							// 全拼
							.append(escapeSql(ContactUtils.joinNumbers(contact.getPhones(),
									",")))
							.append("','").append(escapeSql(contact.getPhone()))
							.append("','").append(escapeSql(parentId)).append("','")
							.append(escapeSql(contact.getEmail())).append("','")
							.append(escapeSql(sb_formulate.toString())).append("'");
					contactStatements.add(sb.toString());

				}
				// Each contact is also added to the search index under the same id and parent
				// department.
				contactIndexer.buildIndex(contact, contact.getId(), parentId);
			}
		}

		List<Department> children = department.getSubDepartments();
		if (children != null) {
			int counter = 0;
			for (Department child : children) {
				// At the top level a child's code is just toThreeDigits of its position, starting
				// at 1. Deeper down, the parent's code is put in front of it, so codes grow by one
				// such part per level.
				String code = null;
				if (level == 0)
					code = StringUtils.toThreeDigits(++counter);
				else
					code = parentId + StringUtils.toThreeDigits(++counter);
				// Counts every department row written during the rebuild.
				departmentCount++;
				child.setCode(code);

				final StringBuffer sb1 = new StringBuffer();
				sb1.append(
						"INSERT INTO `department`(deptid,departname,pid, num) VALUES ('")
						.append(escapeSql(code)).append("','").append(escapeSql(child.getName()))
						.append("','").append(escapeSql(parentId)).append("',")
						.append(child.getSortOrder()).append(");");
				final String depStmt = sb1.toString();
				// 部门记录
				database.execSQL(depStmt);
				// The child's rows are written before its next sibling's, so departments are
				// handled depth first.
				insertDepartmentTree(child, code, level + 1);
			}
		}
	}

	int departmentCount = 0;

	/**
	 * save data into database
	 */
	final void flushContactBatch() {
		if (contactStatements.size() == 0)
			return;
		final StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO `address_list`");
		for (int i = 0; i < contactStatements.size(); i++) {
			sb.append((String) contactStatements.get(i)).append("  ");
		}
		database.execSQL(sb.toString());
		progressDialog.setProgress(rowIndex);
		contactStatements.clear();
	}

	// Doubles single quotes so that a value can be placed inside an SQL string literal.
	private static String escapeSql(Object value) {
		// A null value becomes the text "null", because String.valueOf is applied before the
		// quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}

	@SuppressWarnings("deprecation")
	private void setupTabs() {

		Intent usually_i = new Intent(this, Usually.class);
		Intent group_i = new Intent(this, Group.class);

		Intent alldept_i = new Intent(this, AllDept.class);

		Intent gercenter_i = new Intent(this, IndivdualCenterActivity.class);

		TabHost mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();

		// The second setup call ties the tabs to this group's activity manager, which tabs whose
		// content is an Intent need. clearAllTabs drops any tabs from an earlier call.
		mTabHost.setup(getLocalActivityManager());
		mTabHost.clearAllTabs();

		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator(createTabViewFromResource(R.drawable.changyong, "常用"))
				.setContent(usually_i));

		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator(createTabViewFromResource(R.drawable.qunzubt, "群组"))
				.setContent(group_i));

		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator(createTabViewFromResource(R.drawable.suoyoubumen, "所有部门"))
				.setContent(alldept_i));

		mTabHost.addTab(mTabHost.newTabSpec("tab4")
				.setIndicator(createTabViewFromResource(R.drawable.btn_gerenzhongxin, "个人中心"))
				.setContent(gercenter_i));

		mTabHost.setCurrentTab(0);

		Analytics.onEvent(this, "tableBar", "底部菜单");
	}

	/**
	 * Inflates one tab indicator from the tabitem layout, with a resource-id icon and a caption.
	 */
	public View createTabViewFromResource(int drawable, String word) {

		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout v = (LinearLayout) mInflater.inflate(R.layout.tabitem,
				null);
		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		iv.setBackgroundResource(drawable);
		((TextView) v.findViewById(R.id.title)).setText(word);
		return v;
	}

	@SuppressWarnings("deprecation")
	public View createTabViewFromDrawable(Drawable drawable, String word) {

		LayoutInflater mInflater = LayoutInflater.from(this);

		LinearLayout v = (LinearLayout) mInflater.inflate(R.layout.tabitem,
				null);
		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		iv.setBackgroundDrawable(drawable);
		((TextView) v.findViewById(R.id.title)).setText(word);

		return v;
	}

	/**
	 * 取IMSI
	 */
	public String readSimImsi(final Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String id = tm.getSubscriberId();
		logger.logVerbose("IMSI = " + id);
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("addressbook", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("sim", id);
		editor.commit();
		return id;
	}

	/**
	 * initialize database
	 */
	public void initDatabase() {
		final StringBuffer sb = new StringBuffer(String.valueOf(StoragePaths.DATA_DIR));
		sb.append("/").append("tongxunludb.db");
		database = SQLiteDatabase.openOrCreateDatabase(sb.toString(), null);

		// All drops and creates share one transaction. If any statement throws,
		// setTransactionSuccessful is skipped, endTransaction rolls all of it back, and only a log
		// line records the error.
		database.beginTransaction();
		try {
			database.execSQL("DROP INDEX IF EXISTS `dep`");
			database.execSQL("DROP TABLE IF EXISTS address_list");
			database.execSQL("DROP TABLE IF EXISTS department");
			database.execSQL("DROP TABLE IF EXISTS custom_field");
			database.execSQL("DROP TABLE IF EXISTS `business_card`");
			database.execSQL("DROP TABLE IF EXISTS `call_record`");
			database.execSQL("CREATE TABLE IF NOT EXISTS  `address_list` (id Integer Primary Key "
					+ "AUTOINCREMENT,fullname TEXT,workcell TEXT,privatecell TEXT,workphone TEXT, "
					+ "workphone2 TEXT, homephone TEXT,shortphone TEXT, shortphone2, virtualCellPhone TEXT,"
					+ "fullspellnum TEXT,shortspellnum TEXT, fullspell TEXT, title TEXT, deptID varchar(100),"
					+ " email varchar(255), allNumbers varchar(200))");
			// Department inserts leave out list_order and pinyin, so those columns take their
			// defaults.
			database.execSQL("CREATE TABLE IF NOT EXISTS  `department` (`deptid` varchar(100)"
					+ " NOT NULL PRIMARY KEY,`departname` varchar(255) default NULL,`pid` "
					+ "varchar(100) NOT NULL,`list_order` integer NOT NULL default '0', "
					+ "`num` integer default '0',`pinyin` varchar(255) default NULL)");

			database.execSQL("CREATE INDEX IF NOT EXISTS `dep` on `address_list` (deptID)");
			database.execSQL("CREATE TABLE IF NOT EXISTS  `custom_field` (`name` varchar(100) "
					+ "NOT NULL,`id` varchar(100) default NULL, `custom` "
					+ "varchar(255) default NULL, `field` varchar(100) "
					+ "default NULL, `orgName` varchar(255) default NULL, "
					+ "`deptid` varchar(100) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `business_card` (`name` varchar(100) "
					+ "NOT NULL, `phones` varchar(100) default NULL, `orgName`"
					+ " varchar(255) default NULL, `CardGroup` varchar(255) default"
					+ " NULL, `logoUrl` varchar(255) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`name` "
					+ "varchar(100) NOT NULL, `phones` varchar(100) default "
					+ "NULL, `orgName` varchar(255) default NULL, `CardGroup` "
					+ "varchar(255) default NULL)");

			database.setTransactionSuccessful();
		} catch (Exception e) {
			logger.logError("Failed to cleanup original env. "
					+ e.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Shows the caching progress dialog and starts loading the selection into
	 * the local database.
	 * 
	 * @param selection
	 *            The department selection result.
	 */
	@SuppressWarnings("deprecation")
	public void startSync(DeptSelection selection) {
		System.out.println("displayDialogUI");
		SharedPrefsUtil.putBoolean(this, "needFlushGroup", "needFlushGroup",
				true);
		SharedPrefsUtil.putBoolean(this, "needFlushCard", "needFlushCard", true);
		SharedPrefsUtil.putString(this, "groupName", "groupName", "");
		SharedPrefsUtil.putString(this, "saveGroupName", "saveGroupName", "");
		SharedPrefsUtil.clear(this, "groupMember");
		SharedPrefsUtil.clear(this, "groupId");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在缓存本地文件,请稍后··");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);

		int count = selection.getIndex();
		// The bar's maximum is twice the number of downloaded containers plus the selection's
		// index. For example, 3 containers and an index of 500 give 506.
		int totalCount = 2 * (HttpClient.containerList.size()) + count;
		String departName = selection.getName();
		List<ContactInfo> users = selection.getSelectedUsers();
		logger.logInfo("users.length() = " + users.size());
		logger.logInfo("totalCount = " + totalCount);
		progressDialog.setMax(totalCount);
		progressDialog.setProgress(0);
		progressDialog.show();

		// clear() means only the versions in this selection are kept. The cleared and new entries
		// are saved together by the commit further down.
		SharedPreferences.Editor ed = getSharedPreferences("orgVersion", MODE_PRIVATE).edit();
		ed.clear();
		Map<String, String> m = selection.getExtras();

		// A LinkedHashSet keeps the keys in the map's order and drops duplicates before they go to
		// f.a together with the stored phone number.
		Set<String> tags = new LinkedHashSet<String>();
		for (Map.Entry<String, String> entry : m.entrySet()) {
			ed.putString(entry.getKey(), entry.getValue());
			tags.add(entry.getKey());
			logger.logInfo("wrote org version : " + entry.getKey() + " - "
					+ entry.getValue());
		}

		String phoneNumber = SharedPrefsUtil.getString(MainActivity.this,
				"phoneNum", "phoneNum", "");
		f.a(this, phoneNumber, tags);

		ed.commit();

		// begin the database loader
		new DatabaseLoader(this, selection, users, departName).start();
	}

	/**
	 * Writes one custom_field row for each field that has a display label. The label comes from
	 * the "Customfield" JSON preference, under the field's key with "Chinese" appended.
	 */
	public void insertCustomFields(List<CustomFields> packets) {
		int size = packets.size();

		try {
			if (size > 0) {
				JSONObject nameObj = new JSONObject(
						SharedPrefsUtil.getString(this, "Customfield",
								"Customfield", ""));
				logger.logDebug("nameObj = " + nameObj);
				String[] keys = ContactUtils.getJsonKeys(nameObj,
						nameObj.length());

				for (CustomFields cf : packets) {

					// Advanced once per packet even though no id is stored, so the rowIndex that a
					// later flush reports also counts custom-field packets.
					rowIndex++;

					String name = cf.getId();
					String orgName = cf.getOrgName();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap = cf.getKeyAndValue();

					Set<String> set = hashMap.keySet();
					for (String key : set) {
						String custom = "";

						// Scans all label keys, so if several keys match, the last one wins. For
						// example, a field "fax" takes its label from "faxChinese".
						for (int j = 0; j < keys.length; j++) {
							String nakeStr = keys[j];
							if (nakeStr.equals(key + "Chinese")) {
								custom = nameObj.optString(keys[j]);
							}
						}

						// Fields without a label are not written.
						if (custom == null || custom.equals("")
								|| custom.length() <= 0)
							continue;
						final StringBuffer sb = new StringBuffer(
								"INSERT INTO `custom_field` (name,custom,field,orgName) VALUES");

						String customs = custom;
						String fields = hashMap.get(key);

						sb.append(" ( '" + escapeSql(name) + "', '" + escapeSql(customs) + "', '"
								+ escapeSql(fields) + "', '" + escapeSql(orgName) + "')");
						database.execSQL(sb.toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the entries in the "orgVersion" preferences by wrapping the map in a JSONObject and
	 * taking its length.
	 */
	public int getOrgVersionCount() {
		SharedPreferences orgVersion = getSharedPreferences("orgVersion", Context.MODE_PRIVATE);
		Map<String, String> map = (Map<String, String>) orgVersion.getAll();
		JSONObject jsonObj = new JSONObject(map);
		return jsonObj.length();
	}

	public static boolean needsUpdate;

	public static boolean activityDestroyed = false;

	/**
	 * change skin when receiving a notification
	 */
	public void registerSkinReceiver() {
		receiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrebex.txl.CHANGE_SKIN");
		registerReceiver(receiver, filter);
	}

	/**
	 * Rebuilds the tabs for the saved theme. Any theme other than "jingdianzhuti" takes its icons
	 * from the drawables held by CrashApplication. The "jingdianzhuti" branch uses resources and
	 * does not call setCurrentTab.
	 */
	public void setupTabsByTheme() {
		String currentTheme = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!currentTheme.equals("jingdianzhuti")) {
			Intent usually_i = new Intent(this, Usually.class);
			Intent group_i = new Intent(this, Group.class);

			Intent alldept_i = new Intent(this, AllDept.class);

			Intent gercenter_i = new Intent(this,
					IndivdualCenterActivity.class);

			TabHost mTabHost = (TabHost) findViewById(R.id.tabhost);
			mTabHost.setup();

			mTabHost.setup(getLocalActivityManager());
			mTabHost.clearAllTabs();

			mTabHost.addTab(mTabHost
					.newTabSpec("tab1")
					.setIndicator(
							createTabViewFromDrawable(CrashApplication.commonBt, "常用"))
					.setContent(usually_i));

			mTabHost.addTab(mTabHost
					.newTabSpec("tab2")
					.setIndicator(
							createTabViewFromDrawable(CrashApplication.groupBt, "群组"))
					.setContent(group_i));

			mTabHost.addTab(mTabHost
					.newTabSpec("tab3")
					.setIndicator(
							createTabViewFromDrawable(CrashApplication.allDeptBt, "所有部门"))
					.setContent(alldept_i));

			mTabHost.addTab(mTabHost
					.newTabSpec("tab4")
					.setIndicator(
							createTabViewFromDrawable(CrashApplication.personalCenter, "个人中心"))
					.setContent(gercenter_i));

			mTabHost.setCurrentTab(0);
		} else {
			Intent usually_i = new Intent(this, Usually.class);
			Intent group_i = new Intent(this, Group.class);

			Intent alldept_i = new Intent(this, AllDept.class);

			Intent gercenter_i = new Intent(this,
					IndivdualCenterActivity.class);

			TabHost mTabHost = (TabHost) findViewById(R.id.tabhost);
			mTabHost.setup();

			mTabHost.setup(getLocalActivityManager());
			mTabHost.clearAllTabs();

			mTabHost.addTab(mTabHost
					.newTabSpec("tab1")
					.setIndicator(
							createTabViewFromResource(R.drawable.changyong, "常用"))
					.setContent(usually_i));

			mTabHost.addTab(mTabHost.newTabSpec("tab2")
					.setIndicator(createTabViewFromResource(R.drawable.qunzubt, "群组"))
					.setContent(group_i));

			mTabHost.addTab(mTabHost
					.newTabSpec("tab3")
					.setIndicator(
							createTabViewFromResource(R.drawable.suoyoubumen, "所有部门"))
					.setContent(alldept_i));

			mTabHost.addTab(mTabHost
					.newTabSpec("tab4")
					.setIndicator(
							createTabViewFromResource(R.drawable.btn_gerenzhongxin, "个人中心"))
					.setContent(gercenter_i));

		}
	}

	/**
	 * Shows the main screen.
	 */
	public void showNextScreen() {
		String currentTheme = SharedPrefsUtil.getString(MainActivity.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!currentTheme.equals("jingdianzhuti")) {
			Message msg = new Message();
			msg.arg1 = 5920;
			handler.sendMessage(msg);
		} else {
			setupTabs();
		}
	}

	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Separate from contactIndexer; created in onCreate.
	 */
	SearchIndexer searcher;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exit the process when an earlier instance of this activity has been destroyed.
		if (activityDestroyed) {
			System.exit(0);
		} else {
			WindowManager manager = this.getWindowManager();

			Display display = manager.getDefaultDisplay();
			// Kept in statics so other classes can read the screen size without a Display.
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			
			searcher = new SearchIndexer();
			setContentView(R.layout.activity_main);
			orgVersionCount = getOrgVersionCount();
			appState = new ClickRecorder();
			context = this;
			activityInstance = this;


			SharedPreferences preferences = getSharedPreferences("State",
					Context.MODE_PRIVATE);

			// Validate.token starts as the saved token, or "" when there is none.
			Validate.token = preferences.getString("token", "");
			// If no host is saved, hostName keeps its current static value.
			hostName = context.getSharedPreferences("saveHost",
					Context.MODE_PRIVATE).getString("HOST", hostName);
			// Done once per instance, since URL starts as the path-only value each time a new
			// activity object is created.
			URL = "https://" + hostName + URL;

			try {
				// Saved statically; a lookup failure leaves the previous value.
				appVersionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// One centred toast is reused for every message in onCreate.
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			SharedPreferences sp = getSharedPreferences("State",
					Context.MODE_PRIVATE);
			sp.getString("token", null);
			// The saved "isupdate" flag overrides the static value only when the key exists.
			needsUpdate = sp.getBoolean("isupdate", needsUpdate);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("appUpdate");
			editor.remove("dataUpdate");
			// The last launch time is stored as milliseconds since the epoch.
			editor.putLong("dialogDisplayTime", System.currentTimeMillis());
			editor.commit();
			final JSONObject params = new JSONObject();
			SharedPreferences settings = getSharedPreferences("txlsetting",
					MODE_PRIVATE);
			String wifionly = settings.getString("wifionly", "0");
			// The update path asks for the manager list (result tag 2222) and sets startSyn. The
			// download is then sent only when there is a network connection and, if the wifi-only
			// setting is "1", Wi-Fi is on. In every other case a toast explains why and the tabs
			// are shown.
			if (needsUpdate || Validate.forceUpdate) {
				ContactsApi.getMyManagerList(this, handler, 2222);
				startSyn = true;
				NetworkChecker networkChecker = new NetworkChecker(
						getApplicationContext());
				Boolean exists = networkChecker.isConnected();
				if (exists) {
					if ((wifionly != null) && (wifionly.equals("1"))) {
						if (needsUpdate || Validate.forceUpdate) {
							if (Loading.wifiManager.isWifiEnabled()) {
								try {
									SharedPreferences sp_update = getSharedPreferences(
											"State", MODE_PRIVATE);
									SharedPreferences.Editor updateEditor = sp_update.edit();
									// "isupdate" is cleared before the request is sent.
									updateEditor.putBoolean("isupdate", false);
									updateEditor.commit();
									Validate.token = sp_update.getString("token",
											"");
									progress = LoadingDialog.getInstance();
									progress.show("正在下载,请稍后……", this);
									params.put("Token", Validate.token);
									params.put("gzip", "true");
									params.put("phoneType", "android");
									params.put("apiVersion", "5");

									// The sequence is the IMSI from readSimImsi, DES-encrypted
									// with the key that NumberConfusedUtil derives from
									// DesUtil.desKey. readSimImsi also saves the IMSI as a side
									// effect.
									String sequence = DesUtil.encrypt(NumberConfusedUtil
											.decryptedSecretKey(DesUtil.desKey),
											readSimImsi(MainActivity.this));
									params.put("sequence", sequence);
									// The download runs asynchronously; its result reaches handler
									// with tag 0.
									HttpClient.getContainerAsync(URL, params,
											0, handler, this);

								} catch (JSONException e) {
									e.printStackTrace();
									// On any failure while building or sending the request, the
									// loading dialog is closed.
									progress.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									progress.dismiss();
								}
							} else {
								toast.setText("wifi未开启。");
								toast.show();
								showNextScreen();
							}
						} else {
							showNextScreen();
						}

					} else {
						if (needsUpdate || Validate.forceUpdate) {
							try {
								SharedPreferences sp_update = getSharedPreferences(
										"State", MODE_PRIVATE);
								SharedPreferences.Editor updateEditor = sp_update.edit();
								updateEditor.putBoolean("isupdate", false);
								updateEditor.commit();
								Validate.token = sp_update.getString("token", "");
								progress = LoadingDialog.getInstance();
								progress.show("正在下载,请稍后……", this);
								params.put("Token", Validate.token);
								params.put("gzip", "true");
								params.put("phoneType", "android");
								params.put("apiVersion", "5");

								String sequence = DesUtil.encrypt(NumberConfusedUtil
										.decryptedSecretKey(DesUtil.desKey),
										readSimImsi(MainActivity.this));
								params.put("sequence", sequence);
								HttpClient.getContainerAsync(URL, params,
										0, handler, this);
							} catch (JSONException e) {
								e.printStackTrace();
								progress.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								progress.dismiss();
							}
						} else {
							showNextScreen();
						}
					}
				} else {
					toast.setText("您是初次进入，但尚无网络连接，您的通讯录仍是空的。");
					toast.show();
					showNextScreen();
				}
			} else {
				startSyn = false;
				showNextScreen();
			}
		}
		try {
			// Counts app opens: the stored count is increased and saved, then posted with tag
			// 2004.
			int sum = SharedPrefsUtil.getInt(this,
					SharedPrefsUtil.smsNubKey, "sum", 0) + 1;
			SharedPrefsUtil.putInt(this, SharedPrefsUtil.smsNubKey, "sum",
					sum);
			JSONObject sendParams = new JSONObject();
			sendParams.put("token", Validate.token);
			HttpClient.postAsync(AllDept.recordOpenAppUrl, sendParams, sum + "",
					2004, handler);

			// The four call counters are joined into one key=value string separated by '&' and
			// posted with tag 2008. A counter that was never saved is sent as 0.
			sum = SharedPrefsUtil.getInt(this, "savePhoneNum", "smCounts", 0);
			int fixedPhoneCount = SharedPrefsUtil.getInt(this, "savePhoneNum",
					"fixedPhoneCounts", 0);
			int virtualPhoneCount = SharedPrefsUtil.getInt(this, "savePhoneNum",
					"virtualPhoneCounts", 0);
			int cellPhoneCount = SharedPrefsUtil.getInt(this, "savePhoneNum",
					"cellPhoneCounts", 0);
			String choice = "smCounts=" + sum + "&fixedPhoneCounts=" + fixedPhoneCount
					+ "&virtualPhoneCounts=" + virtualPhoneCount + "&cellPhoneCounts="
					+ cellPhoneCount;
			HttpClient.postAsync(AllDept.recordCountsUrl, sendParams, choice,
					2008, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String currentTheme = SharedPrefsUtil.getString(MainActivity.this,
				"whichThemeINeed", "whichThemeINeed", "");
		// A missing theme is saved as "jingdianzhuti". This happens after showNextScreen has
		// already read the theme earlier in onCreate.
		if (currentTheme.equals("")) {
			SharedPrefsUtil.putString(MainActivity.this, "whichThemeINeed",
					"whichThemeINeed", "jingdianzhuti");
		}
	}

	@Override
	protected void onDestroy() {
		// Static flag that makes the next onCreate in this process exit it.
		activityDestroyed = true;
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	public static String appVersionName;

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiver == null)
			registerSkinReceiver();
		Analytics.onResume(this);
		// Closes ContactDatabase's database each time the screen comes back to the front.
		ContactDatabase.closeDatabase();
		VersionChecker versionChecker = new VersionChecker(this);
		// While a sync started by onCreate is running, the user name is not loaded and the version
		// check is not run.
		if (!startSyn) {

			loadUserName();
			// 检测版本号
			logger.logInfo("check Version Now");
			versionChecker.start();
		}
	}

	String statusText = "";

	/**
	 * Gets the async responses tagged above (0, 2222, 2004, 2008) and the 5920 message that builds
	 * the themed tabs.
	 */
	Handler handler = new MainMessageHandler(this);

}
