/*
 * Robolectric tests of the main and launch screens against the directory server from
 * AppTestSupport. The first open fills the local database, the preferences and the push
 * registration. A wifi-only setting holds the download back. Later launches go to the main screen,
 * to the gesture lock, or back to validation when the subscriber id changes.
 */
package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.b.f;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubserver.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	final DirectoryServer server = AppTestSupport.server();
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the one long of a one-row, one-column query such as count(*).
	 */
	static long count(SQLiteDatabase db, String sql) {
		return DatabaseUtils.longForQuery(db, sql, null);
	}

	static String text(SQLiteDatabase db, String sql, String arg) {
		return DatabaseUtils.stringForQuery(db, sql, new String[] {arg});
	}

	/**
	 * Joins the title texts of the four tab indicators, tab1 to tab4, with single spaces, so one
	 * string compares the whole tab bar.
	 */
	static String tabWords(MainActivity main) {
		ShadowTabHost tabs = Shadows.shadowOf((TabHost) main.findViewById(R.id.tabhost));
		StringBuilder words = new StringBuilder();
		for (String tag : new String[] {"tab1", "tab2", "tab3", "tab4"}) {
			View tab = Shadows.shadowOf(tabs.getSpecByTag(tag)).getIndicatorAsView();
			words.append(words.length() > 0 ? " " : "").append(((TextView) tab.findViewById(R.id.title)).getText());
		}
		return words.toString();
	}

	@Test
	public void firstOpenDownloadsTheOrganisationIntoTheDatabase() throws Exception {
		JSONObject me;
		// The server's data is locked while it is edited, since the app's requests read it on
		// other threads. The edit is made before binding, so the download carries the frequent
		// user and the frequent department.
		synchronized (server) { // 刘洋's frequent department and people
			me = server.data().getJSONArray("departments").getJSONObject(1).getJSONArray("children").getJSONObject(0)
					.getJSONArray("users").getJSONObject(0);
			me.put("frequentUsers", new JSONArray().put("15100151005")).put("frequentDept", "技术部--研发一组");
		}
		MainActivity main = AppTestSupport.bindAndOpenMain("15000150004");
		assertEquals("常用 群组 所有部门 个人中心", tabWords(main)); // the skin's pictures
		SharedPrefsUtil.putString(main, "whichThemeINeed", "whichThemeINeed", "jingdianzhuti");
		// Both checks expect the same four titles, so rebuilding the tabs after the theme
		// preference changes must keep the words.
		main.setupTabsByTheme();
		assertEquals("常用 群组 所有部门 个人中心", tabWords(main)); // the built-in ones
		TextView word = (TextView) main.createTabViewFromResource(R.drawable.changyong, "常用").findViewById(R.id.title);
		assertNotEquals(word.getTextColors().getDefaultColor(), // TabWidget selects the chosen tab's view
				word.getTextColors().getColorForState(new int[] {android.R.attr.state_selected}, 0));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATA_DIR + "/tongxunludb.db", null, 0);
		// The expected counts follow the server's data: 7 departments and 12 people.
		assertEquals(7, count(db, "select count(*) from department"));
		assertEquals(12, count(db, "select count(*) from address_list"));
		String workcell = text(db, "select workcell from address_list where fullname = ?", "刘洋");
		// The work phone is stored encoded, and decryptIfValid must turn it back into the bound
		// number.
		assertNotEquals("15000150004", workcell);
		assertEquals("15000150004", NumberConfusedUtil.decryptIfValid(workcell));
		assertEquals(4, count(db, "select count(*) from custom_field"));
		// There is at least one name index row per person, hence at least 12.
		assertTrue(count(db, "select count(*) from index_chinese_name") >= 12);
		assertTrue(count(db, "select count(*) from index_pinyin") > 0);
		// The saved deptid must name the bound user's own department. The first id in the
		// comma-separated usuallyid list must be the frequent user set above.
		String deptid = app.getSharedPreferences("addressbook", 0).getString("deptid", "");
		assertEquals("研发一组", text(db, "select departname from department where deptid = ?", deptid));
		String usual = app.getSharedPreferences("addressbook", 0).getString("usuallyid", "").split(",")[0];
		assertEquals("陈静", text(db, "select fullname from address_list where id = ?", usual));
		db.close();

		assertEquals("星河科技", app.getSharedPreferences("orgName", 0).getString("orgName", ""));
		// The organisation version is stored with the organisation's id as its key.
		assertEquals("3", app.getSharedPreferences("orgVersion", 0).getString("1001", ""));
		assertEquals("15000150004", f.alias); // registered for pushes to the phone and the org
		assertEquals(Collections.singleton("1001"), f.tags);
		// The myChinaMobile preference is written after the screen opens, so the test polls for it
		// before reading it.
		AppTestSupport.waitFor(() -> app.getSharedPreferences("myChinaMobile", 0).contains("myChinaMobile"));
		assertTrue(app.getSharedPreferences("myChinaMobile", 0).getString("myChinaMobile", "").contains("李强"));
		synchronized (server) {
			// Read under the lock again: the server has counted one app opening and no phone
			// counts.
			assertEquals("1", me.getJSONObject("stats").getString("openApp"));
			assertEquals("0", me.getJSONObject("stats").getString("cellPhoneCounts"));
		}
	}

	@Test
	public void wifiOnlyKeepsTheOldDataUntilWifiIsOn() {
		Robolectric.buildActivity(Loading.class).setup(); // keeps the WifiManager
		// wifionly is "1" before the screen opens and wifi is switched off, so the download must
		// wait and a toast must say why.
		app.getSharedPreferences("txlsetting", 0).edit().putString("wifionly", "1").commit();
		android.content.Intent open = AppTestSupport.bind("18600186007");
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		AppTestSupport.waitFor(() -> "wifi未开启。".equals(ShadowToast.getTextOfLatestToast()));
		// isupdate stays true, so the download is still pending, and the tabs are built anyway.
		assertTrue(app.getSharedPreferences("State", 0).getBoolean("isupdate", false)); // still to download
		assertTrue(Shadows.shadowOf((TabHost) main.findViewById(R.id.tabhost)).getSpecByTag("tab4") != null);
		// on any network the download's dialog is up before the SIM is read, so a refused read can close it
		app.getSharedPreferences("txlsetting", 0).edit().putString("wifionly", "0").commit();
		// Second run: the network setting allows any network, but reading phone state is refused.
		Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		ActivityController<MainActivity> any = Robolectric.buildActivity(MainActivity.class, open).setup();
		RefreshReceiver skin = any.get().receiver;
		// Destroying the screen must unregister the receiver held in its receiver field. The loop
		// checks that no registered receiver is that object.
		any.pause().stop().destroy(); // closed, it leaves no skin receiver behind
		// Resets the static flag that destroy set, so the following code behaves as in a fresh
		// process.
		MainActivity.activityDestroyed = false; // as in a new process
		for (ShadowApplication.Wrapper w : Shadows.shadowOf((android.app.Application) app).getRegisteredReceivers()) {
			assertNotSame(skin, w.broadcastReceiver);
		}
	}

	/**
	 * Each call builds a fresh Loading screen, which chooses and starts the next activity.
	 * RunAppTest.next returns that started intent.
	 */
	Activity startAgain() {
		return Robolectric.buildActivity(Loading.class).setup().get();
	}

	@Test
	public void laterStartsOpenMainOrTheLockAndASimChangeUnbinds() {
		RunAppTest.next(startAgain()); // the first start showed the guide
		AppTestSupport.bind("18800188010");
		// Once the user is bound, the launch goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), RunAppTest.next(startAgain()).getComponent().getClassName());

		// With isLock set, the launch goes to the lock screen and tags it with fromWhere
		// "loading".
		app.getSharedPreferences("State", 0).edit().putBoolean("isLock", true).commit(); // the gesture lock is on
		android.content.Intent lock = RunAppTest.next(startAgain());
		assertEquals(MyCustomViewActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("loading", lock.getStringExtra("fromWhere"));

		// A subscriber id different from the one at binding sends the launch to Validate. It also
		// clears token and isLock, which unbinds the user.
		Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId("460009999999999");
		assertEquals(Validate.class.getName(), RunAppTest.next(startAgain()).getComponent().getClassName());
		assertNull(app.getSharedPreferences("State", 0).getString("token", null));
		assertEquals(false, app.getSharedPreferences("State", 0).getBoolean("isLock", true));
	}
}
