/*
 * Background thread that asks the server whether the app or its organisation data is out of date
 * and reacts with dialogs, toasts or a restart. run posts the request through requestVersionInfo,
 * reads the lastAPP, forceUpdateAPP, lastData and forceUpdateData flags, and shows prompts whose
 * button listeners call back into this object's package-private methods and its activity field.
 * Day-based throttling uses timestamps in the saveTime preferences; login and update state live in
 * the State preferences. Error statuses 304, 409, 668 and 669 arrive as HttpException and are
 * handled in run's catch block, the last three by scheduling logoutAndRestart after two seconds.
 */
package com.belrebex.txl.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.Validate;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.utils.DesUtil;
import com.belrebex.txl.utils.PhoneInfo;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.DateUtils;
import com.belrebex.txl.utils.http.HttpClient;
import com.belrebex.txl.utils.http.HttpException;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker extends Thread {

	/**
	 * Activity that every dialog, toast, preference write and restart is bound to; the button
	 * listeners and timer tasks read it directly.
	 */
	final Activity activity;
	/**
	 * Shared with the listener classes, which log through VersionChecker.logger.
	 */
	static final AddressBookLogger logger = AddressBookLogger.getInstance();

	public VersionChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Built once when the class loads, so it uses whatever MainActivity.hostName holds at that
	 * moment, on port 8089.
	 */
	private static final String checkVersionUrl = "https://"
			+ MainActivity.hostName + ":8089"
			+ "/contacts/api/system/checkVersion";

	/**
	 * When set, a 304 response shows a "latest version" toast once and then clears this flag.
	 */
	public static boolean showLatestToast = false;
	/**
	 * Holds the handle opened by the last resetLocalDatabase call.
	 */
	SQLiteDatabase database = null;
	
	/**
	 * Returns the parsed server reply, or null on any failure other than HttpException, which is
	 * logged and rethrown so run can branch on its status code.
	 */
	public static JSONObject requestVersionInfo(Context context) throws PackageManager.NameNotFoundException, JSONException {
		SharedPreferences orgVersion = context.getSharedPreferences("orgVersion", Context.MODE_PRIVATE);
		Map<String,?> s  = orgVersion.getAll();
		JSONObject obj = null;
		long begin = System.currentTimeMillis();

		try {
			Map<String, String> params = new HashMap<String, String>();
			// Every entry of the orgVersion preferences goes to the server as one JSON object
			// string under orgDataVersions.
			JSONObject jso = new JSONObject(s);
			String str = jso.toString();
			params.put("orgDataVersions", str);
			params.put("osType", "Android");
			params.put("appVersion", getAppVersionName(context));
			SharedPreferences bindInfo = context.getSharedPreferences(
					"State", Context.MODE_PRIVATE);
			Map<String, String> headers = new HashMap<String, String>();
			// An empty token is sent when none is stored, for example right after
			// logoutAndRestart.
			headers.put("token", bindInfo.getString("token", ""));
			String keyStr = NumberConfusedUtil.decryptedSecretKey(DesUtil.desKey);
			String phoneid = PhoneInfo.getSubscriberId(context);
			// The sequence header is the subscriber ID encrypted by DesUtil with the key returned
			// by NumberConfusedUtil.decryptedSecretKey.
			String sequence = DesUtil.encrypt(keyStr, phoneid);
			headers.put("sequence", sequence);

			logger.logInfo("Request:" + params);
			SharedPrefsUtil.getInt(context ,"funcVersion" ,"funcVersion" , 0);
			
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String , String> param: params.entrySet()){
				sb.append(param.getKey()).append("=").append(param.getValue()).append("&");
			}
			// Joins the parameters as key=value pairs and drops the final "&"; for example
			// osType=Android and appVersion=2.0 become "osType=Android&appVersion=2.0" (order
			// follows the HashMap). Three parameters are always present, so the buffer is never
			// empty here.
			String body = sb.toString().substring(0 , sb.toString().length()-1);
			String url = "";
		
			url = checkVersionUrl;
			
			System.out.println("SOFTWARE_CHECK_URL === "+checkVersionUrl);
			// Non-success replies surface as HttpException from this call, which is how 304, 409,
			// 668 and 669 reach run.
			String responseStr = HttpClient.requestString(url, headers, body);
			logger.logDebug("responseStr = " + responseStr);
			obj = new JSONObject(responseStr);			
			logger.logInfo("response:" + responseStr);

		} catch (Exception e) {			
			if (e instanceof HttpException) {
				HttpException he = (HttpException) e;
				logger.logInfo("wrong");
				logger.logInfo("http status code : " + he.getErrorCode()
						+ ", msg:" + he.getErrorInfo());
				// Rethrowing keeps the status code for run's catch block instead of turning it
				// into a null result.
				throw e;
			} else {
				e.printStackTrace();
				logger.logInfo("Http time cost : "
						+ (System.currentTimeMillis() - begin) + "ms");
				// A network, encryption or JSON failure yields null, which run treats as "nothing
				// to do".
				obj = null;
			}
		}
		return obj;
	}

	/**
	 * Only marks an update as pending: a false server flag writes true, but a true flag never
	 * resets the stored value. For example lastApp=false, lastData=true writes appUpdate=true and
	 * leaves dataUpdate unchanged.
	 */
	void saveUpdateFlags(boolean lastAppFlag, boolean lastDataFlag) {
		SharedPreferences.Editor bindInfo = activity.getSharedPreferences(
				"State", Context.MODE_PRIVATE).edit();
		if (!lastAppFlag) {
			bindInfo.putBoolean("appUpdate", true);
		}
		if (!lastDataFlag) {
			bindInfo.putBoolean("dataUpdate", true);
		}
		bindInfo.commit();
	}

	/**
	 * Compares DateUtils.formatDate(t1) with DateUtils.formatToday(); any difference between the
	 * two strings counts as a different day.
	 */
	private boolean isDifferentDay(long t1) {
		String day = DateUtils.formatDate(t1);
		String t2 = DateUtils.formatToday();
		if (day.equals(t2)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same comparison as the one-argument overload; the context is not consulted.
	 */
	private boolean isDifferentDay(Context context,long t1) {
		String day = DateUtils.formatDate(t1);
		String t2 = DateUtils.formatToday();
		if (day.equals(t2)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Called when the user postpones the app update; run compares this stored time by day before
	 * showing that prompt again.
	 */
	final void saveDialogTime(Context context) {
		SharedPreferences time = context.getSharedPreferences("saveTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor date = time.edit();
		date.putLong("dialogDisplayTime", System.currentTimeMillis());
		date.commit();
	}

	private static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * Signs the user out and restarts: clears the login fields in State, empties the custom field
	 * preference, rebuilds the local database, finishes both activities, launches the package's
	 * start activity and ends the process.
	 */
	public void logoutAndRestart() {
		SharedPreferences.Editor bindInfo = activity
				.getSharedPreferences("State", Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so these values are on disk before System.exit below.
		bindInfo.putString("token", null);
		bindInfo.putBoolean("isLock", false);
		bindInfo.putString("myPassword", "");
		bindInfo.putBoolean("needPassword", false);// 是否需要填写密码标识
		bindInfo.commit();
		// 清空自定义字段
		SharedPrefsUtil.putString(activity, "Customfield", "Customfield", "");
		Context context = activity.getBaseContext();
		String pkgName = context.getPackageName();
		// Launch intent of this same package; CLEAR_TOP drops any activities above it in the task.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				pkgName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Wiping contact tables before exit means the next start begins with empty data.
		resetLocalDatabase();
		MainActivity.activityInstance.finish();
		activity.finish();

		activity.startActivity(intent);
		// The start request is issued before the process is killed, so the app returns through its
		// launch activity with the cleared state.
		System.exit(0);
	}

	/**
	 * New-data notice; it cannot be dismissed by back or outside touches, so the user must pick
	 * restart or postpone.
	 */
	public void showNotice(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("现在下载", new DownloadListener(this));
		// Postponing stores dateVersion, which run checks so the notice reappears only on a
		// different day.
		builder.setNegativeButton("稍后", new SkipDataListener(this));
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * App update prompt; the url argument is not passed to the listeners, and AppInstaller is
	 * built only from the activity.
	 */
	public void showUpdateDialog(String title, String msg, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("现在下载", new InstallDialogListener(this));
		builder.setNegativeButton("稍后", new DialogTimeListener(this));
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Drops the index and the five tables, then recreates them empty in one transaction.
	 */
	public void resetLocalDatabase() {

		database = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/"
				+ "tongxunludb.db", null);

		// If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
		// the whole reset back, leaving the old tables in place; the error is only logged.
		database.beginTransaction();
		try {
			database.execSQL("DROP INDEX IF EXISTS `dep`");// department索引
			database.execSQL("DROP TABLE IF EXISTS address_list");// 联系人表
			database.execSQL("DROP TABLE IF EXISTS department");// 部门表
			database.execSQL("DROP TABLE IF EXISTS custom_field");// 用户自定义字段收藏表
			database.execSQL("DROP TABLE IF EXISTS `business_card`");// 名片表
			database.execSQL("DROP TABLE IF EXISTS `call_record`");// 通话记录表
			database.execSQL("CREATE TABLE IF NOT EXISTS  `address_list` (id Integer Primary Key AUTOINCREMENT,fullname TEXT,workcell TEXT,privatecell TEXT,workphone TEXT, workphone2 TEXT, homephone TEXT,shortphone TEXT, shortphone2, virtualCellPhone TEXT,fullspellnum TEXT,shortspellnum TEXT, fullspell TEXT, title TEXT, deptID varchar(100), email varchar(255), allNumbers varchar(200))");
			database.execSQL("CREATE TABLE IF NOT EXISTS  `department` (`deptid` varchar(100) NOT NULL PRIMARY KEY,`departname` varchar(255) default NULL,`pid` varchar(100) NOT NULL,`list_order` integer NOT NULL default '0', `num` integer default '0',`pinyin` varchar(255) default NULL )");
			// The index is created after address_list exists because it is built on that table's
			// deptID column.
			database.execSQL("CREATE INDEX IF NOT EXISTS `dep` on `address_list` (deptID)");
			database.execSQL("CREATE TABLE IF NOT EXISTS  `custom_field` (`name` varchar(100) NOT NULL, `id` varchar(100) default NULL, `custom` varchar(255) default NULL, `field` varchar(100) default NULL, `orgName` varchar(255) default NULL, `deptid` varchar(100) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `business_card` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL, `logoUrl` varchar(255) default NULL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL)");
			database.setTransactionSuccessful();

		} catch (Exception e) {
			logger.logDebug("Failed to cleanup original env. " + e.getMessage());
		} finally {
			database.endTransaction();
		}
		// Both state flags are cleared even when the transaction was rolled back.
		SharedPrefsUtil.putBoolean(activity, "initiativeState",
				"initiativeState", false);
		SharedPrefsUtil.putBoolean(activity, "passiveState", "passiveState",
				false);
	}

	/**
	 * Forced data update prompt; setCancelable is applied after show, and both buttons end in a
	 * restart.
	 */
	public void showForceDataUpdateDialog() {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("需要强制更新数据")
				.setPositiveButton("更新数据", new UpdateDataListener(this))
				.setNegativeButton("取消绑定", new CancelBindListener(this))
				.create();
		dialog.show();
		dialog.setCancelable(false);
	}

	

	/**
	 * Restarts without signing out: sets isupdate in State so the next start reloads data, wipes
	 * the addressbook preferences, then finishes MainActivity and relaunches the package.
	 */
	public void restartApp() {
		// 标记需要更新数据
		SharedPreferences.Editor bindInfo = activity.getSharedPreferences("State",
				Context.MODE_PRIVATE).edit();
		bindInfo.putBoolean("isupdate", true);
		bindInfo.commit();

		// 清空addressbook配置
		SharedPreferences.Editor addressBook = activity.getSharedPreferences("addressbook",
				Context.MODE_PRIVATE).edit();
		// clear plus commit removes every key of the addressbook preferences before the process
		// exits.
		addressBook.clear();
		addressBook.commit();

		Context context = activity.getBaseContext();
		String pkgName = context.getPackageName();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				pkgName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		MainActivity.activityInstance.finish();
		activity.startActivity(intent);
		// Ends the process right after requesting the launch activity, so the restarted app reads
		// the flags committed above.
		System.exit(0);
	}

	@Override
	public void run() {
		logger.logInfo("Start to check software version");
	 
		// Gives this background thread a Looper so dialogs and toasts can be created from it;
		// Looper.loop at the end keeps that thread serving them.
		Looper.prepare();
		JSONObject obj;
		try {
			obj = requestVersionInfo(activity);

			// Null means a non-HTTP failure already logged by requestVersionInfo.
			if (null == obj) {
				return;
			}
			logger.logDebug("obj = " + obj.toString());			
			// Missing keys default to "up to date, not forced", so an empty reply shows no prompt.
			boolean lastAppFlag = obj.optBoolean("lastAPP", true);
			boolean gradeAppFlag = obj.optBoolean("forceUpdateAPP", false );
			String downloadURL = obj.optString("downloadURL" );
			boolean lastDataFlag = obj.optBoolean("lastData", true);
			boolean forceUpdateData = obj.optBoolean("forceUpdateData", false);
			logger.logDebug("forceUpdateData = " + forceUpdateData);
			logger.logDebug("isLastData = " + lastDataFlag);
			// Overwritten on every check: true only when data is stale and the update is forced,
			// false otherwise.
			Validate.forceUpdate = !lastDataFlag && forceUpdateData;
			if (!lastDataFlag && forceUpdateData) {
				showForceDataUpdateDialog();
			}
			if (!lastDataFlag) {
				long dataVersion = SharedPrefsUtil.getLong
								(activity, "saveTime", "dateVersion", 0);
				// A stored time of 0 means the notice was never postponed; otherwise it shows only
				// when that date differs from today.
				if (dataVersion == 0 || isDifferentDay(dataVersion)) {
					String title = "新数据通知 ";
					String msg = "您的组织信息已更新，是否立刻更新数据？";
					showNotice(title, msg);
				}
			}
			// 如果后台数据是lastApp:false相差一天弹出提醒对话框一次
			if (!lastAppFlag) {
				long show_time = SharedPrefsUtil.getLong(
						activity, "saveTime", "dialogDisplayTime", 0);
				// Same daily throttle for the app prompt, keyed by dialogDisplayTime, which
				// DialogTimeListener stores.
				if (isDifferentDay(activity, show_time) || show_time == 0) {
					String title = "新版本通知 ";
					String msg = "检测到新版本《集团号簿》，是否更新？";
					String downloadUrl = downloadURL;
					showUpdateDialog(title, msg, downloadUrl);
				}
			}
			// 把是否有软件更新和是否有数据更新加入本地状态
			saveUpdateFlags(lastAppFlag, lastDataFlag);
			// 强制升级时，弹出提醒对话框
			if (!lastAppFlag) {
				// The blocking dialog appears only when the app is stale and forceUpdateAPP is
				// true; it can follow the daily update dialog in the same run. Its text also
				// mentions new data when lastData is false.
				if (gradeAppFlag) {
					StringBuffer strBuff = new StringBuffer();
					strBuff.append("软件有");
					if (gradeAppFlag) {
						strBuff.append("【强制更新版本】");
					} else {
						strBuff.append("新版本");
					}
					if (!lastDataFlag) {
						Log.e("tu", "hava new data");
						strBuff.append("和最新数据");
					}
					strBuff.append("存在，请及时更新，以免影响软件的功能使用");
					AlertDialog.Builder softWareBuild = new AlertDialog.Builder(activity);
					softWareBuild.setTitle("新版本通知");
					softWareBuild.setMessage(strBuff.toString());
					softWareBuild.setPositiveButton("现在下载",
							new InstallListener(this));
					softWareBuild.setNegativeButton("稍后", new SkipUpdateListener(
							this, lastAppFlag, lastDataFlag));
					softWareBuild.setCancelable(false);
					AlertDialog softWareAlert = softWareBuild.create();
					softWareAlert.show();
				}
			}
		} catch (Exception e) {
			if (e instanceof HttpException) {
				HttpException he = (HttpException) e;
				// 304 means the server reports nothing changed.
				if (he.getErrorCode() == 304) {
					logger.logInfo("Software version not modified ");
					// Toast shown once per request for it; the flag is cleared so later checks
					// stay silent.
					if (showLatestToast) {
						Toast.makeText(
								activity,
								"当前已经是最新版本："
										+ Loading.versionName, 2000)
								.show();
						showLatestToast = false;
					}
				} else if (he.getErrorCode() == 409){
					logger.logInfo("your phone has losed");
					Toast.makeText(activity, "您的手机已经挂失，无法查看数据", 2000).show();
					// Each of 409, 668 and 669 shows a toast and then runs logoutAndRestart on a
					// Timer thread after 2 * 1000 ms, giving the message time to be seen.
					Timer timer = new Timer();
					LoseRestartTask task = new LoseRestartTask(this);
					timer.schedule(task, 2 * 1000);
				} else if (he.getErrorCode() == 668){
					logger.logInfo("your phone has losed");
					Toast.makeText(activity, "您的号码在另一个手机上登陆", 2000).show();
					Timer timer = new Timer();
					AccountBoundRestartTask task = new AccountBoundRestartTask(this);
					timer.schedule(task, 2 * 1000);
				} else if (he.getErrorCode() == 669){
					logger.logInfo("your phone has losed");
					Toast.makeText(activity, "提醒:您的信息已不在该组织中", 2000).show();
					Timer timer = new Timer();
					OrgRemovedRestartTask task = new OrgRemovedRestartTask(this);
					timer.schedule(task, 2 * 1000);
				} else {
					logger.logInfo("status:" + he.getErrorCode() + ", msg:"
							+ he.getErrorInfo());
				}
			} else {
				logger.logError("Failed to check version due to "
						+ e.getMessage());
			}
			e.printStackTrace();
		}
		// Reached after a reply or a handled exception; it blocks this thread so the dialogs and
		// toasts created here keep working.
		Looper.loop();
	}
}
