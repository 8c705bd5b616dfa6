/*
 * Exercises the all-departments tab after binding BOSS. It covers browsing through two flipped
 * lists and setting and cancelling the frequent department, which is checked against both the
 * local preference and the server's user record. It also covers group-SMS selection, the two
 * search icons, and the lock screen after time away together with a skin-change broadcast. open()
 * must run first because the helpers read main and dept. It resets AllDept's static fields because
 * JUnit does not reset statics between tests in one JVM.
 */
package com.belrebex.txl.alldepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The third tab (all departments) from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AllDeptTest {
	static final String BOSS = "13800138001"; // 张伟, no frequent department
	MainActivity main;
	AllDept dept;

	/** Binds BOSS, opens the third tab; the statics start as in a new process. */
	AllDept open() {
		// These statics carry browsing and selection state between screens, so they are put back
		// to their starting values.
		AllDept.currentDeptId = "";
		AllDept.lastDeptId = null;
		AllDept.deptSelectMode = -1;
		AllDept.smsPending = false;
		main = AppTestSupport.bindAndOpenMain(BOSS);
		return dept = (AllDept) AppTestSupport.tab(main, "tab3");
	}

	ListView list(int id) {
		return (ListView) dept.findViewById(id);
	}

	static void tap(ListView list, int pos) {
		// Builds the row through the adapter so the item-click handler gets a real row view; the
		// position also serves as the id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	String title() {
		return ((TextView) dept.findViewById(R.id.textView1)).getText().toString();
	}

	String myDept() {
		// Empty when no frequent department is stored.
		return dept.getSharedPreferences("addressbook", 0).getString("deptid", "");
	}

	static JSONObject me() {
		// The first user of the first department in the server's data; this is where the server
		// records frequentDept.
		return AppTestSupport.server().data().optJSONArray("departments").optJSONObject(0).optJSONArray("users").optJSONObject(0);
	}

	void back() {
		// Calls onKeyDown directly, so the tab's own back handling runs without going through the
		// window.
		dept.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void browseDownOpenAPersonAndBackUp() throws Exception {
		open();
		ListView one = list(R.id.lvListViewOne), two = list(R.id.lvListViewTwo);
		assertEquals("所有部门", title());
		assertEquals(3, one.getAdapter().getCount());
		tap(one, 1);
		assertEquals("技术部", title());
		assertEquals(3, one.getAdapter().getCount()); // 李强, 研发一组, 研发二组
		// Row 0 inside the department is a person, so tapping it starts PersonalInfo.
		assertEquals(PersonalInfo.class.getName(), AppTestSupport.started(() -> tap(one, 0)).getComponent().getClassName());
		back(); // back from 李强: one key, one level up
		assertEquals("所有部门", title());
		tap(one, 1);
		// 刘洋 has no number: the members list still shows him
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATA_DIR + "/tongxunludb.db", null, 0);
		// The change is written straight into the app's SQLite file before the subgroup is opened,
		// so its member list is built from the edited row.
		db.execSQL("update address_list set workcell = '' where fullname = ?", new Object[] {"刘洋"});
		db.close();
		// Entering the subgroup fills the second list asynchronously, hence the wait for its three
		// rows.
		tap(one, 1);
		AppTestSupport.waitFor(() -> two.getAdapter() != null && two.getAdapter().getCount() == 3);
		assertEquals("研发一组", ((TextView) dept.findViewById(R.id.textView2)).getText().toString());
		Intent person = AppTestSupport.started(() -> tap(two, 1));
		assertEquals(PersonalInfo.class.getName(), person.getComponent().getClassName());
		// Tapping a member also fills DeptForSearch.cachedDepts, whose first entry is that member.
		assertEquals("陈静", DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
		back();
		// Back from the member list flips to the first list's layout and keeps the parent
		// department shown.
		assertEquals(dept.findViewById(R.id.ltListViewOne), dept.viewFlipper.getCurrentView());
		assertEquals("技术部", title());
		// The back arrow on the first list climbs one level, to the top with its three rows.
		dept.findViewById(R.id.backlist1).performClick();
		assertEquals("所有部门", title());
		assertEquals(3, one.getAdapter().getCount());
	}

	@Test
	public void setAndCancelMyDepartment() throws Exception {
		open();
		View set = dept.findViewById(R.id.set_usual_dept), cancel = dept.findViewById(R.id.cancel_usual_dept);
		tap(list(R.id.lvListViewOne), 1); // 技术部
		assertEquals(View.VISIBLE, set.getVisibility());
		set.performClick();
		// The top-level department is stored as 102, while the server keeps its name.
		AppTestSupport.waitFor(() -> myDept().equals("102"));
		assertEquals("技术部", me().optString("frequentDept"));
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals(View.GONE, set.getVisibility());
		cancel.performClick();
		AppTestSupport.waitFor(() -> myDept().equals(""));
		assertFalse(me().has("frequentDept"));
		assertEquals(View.VISIBLE, set.getVisibility());
		// on a member list the department sent is the one stored
		tap(list(R.id.lvListViewOne), 1); // 研发一组
		set.performClick();
		// The subgroup's id extends its parent's 102, and the server stores the parent and child
		// names joined by two dashes.
		AppTestSupport.waitFor(() -> myDept().equals("102101"));
		assertEquals("技术部--研发一组", me().optString("frequentDept"));
		// the member list's own button: chosen on entry (not frequent then), then cancel
		View mine = dept.findViewById(R.id.sheweibenbumen);
		// The background's resource id shows which state the button is in: set or cancel.
		assertEquals(R.drawable.set_usual_dept, Shadows.shadowOf(mine.getBackground()).getCreatedFromResId());
		mine.performClick();
		AppTestSupport.waitFor(() -> Shadows.shadowOf(mine.getBackground()).getCreatedFromResId() == R.drawable.cancel_usual_dept);
		mine.performClick();
		AppTestSupport.waitFor(() -> myDept().equals(""));
		assertFalse(me().has("frequentDept"));
		assertEquals(R.drawable.set_usual_dept, Shadows.shadowOf(mine.getBackground()).getCreatedFromResId());
	}

	@Test
	public void groupSmsToAllBelowOrToSomeDirectMembers() throws Exception {
		open();
		// The saved SMS content becomes the sms_body extra of the group-SMS intent.
		dept.getSharedPreferences("SmsContent", 0).edit().putString("SmsContent", "——张伟").commit();
		ListView one = list(R.id.lvListViewOne), two = list(R.id.lvListViewTwo);
		tap(one, 1); // 技术部
		// Selection mode adds a select-all row above the people, giving 1 + 6 rows.
		dept.findViewById(R.id.qiehuan).performClick();
		assertEquals(7, one.getAdapter().getCount()); // 全选 + 6 people below 技术部
		dept.findViewById(R.id.duanxinqunfa).performClick();
		assertEquals("请选择需要的号码或所选用户号码无效", ShadowToast.getTextOfLatestToast());
		// Row 0 is select-all, so every number below the department is sent, in list order and
		// joined by commas.
		tap(one, 0);
		Intent all = AppTestSupport.started(() -> dept.findViewById(R.id.duanxinqunfa).performClick());
		assertEquals("smsto:13700137003,15000150004,15100151005,15200152006,18600186007,18700187008", all.getDataString());
		assertEquals("——张伟", all.getStringExtra("sms_body"));
		back(); // leaves the selection
		tap(one, 2); // 研发二组
		AppTestSupport.waitFor(() -> two.getAdapter() != null);
		dept.findViewById(R.id.qiehuan2).performClick();
		assertEquals(3, two.getAdapter().getCount());
		// Only one member is selected, so the smsto URI carries a single number.
		tap(two, 2);
		Intent some = AppTestSupport.started(() -> dept.findViewById(R.id.duanxinqunfa2).performClick());
		assertEquals("smsto:18700187008", some.getDataString());
	}

	@Test
	public void searchIconsOpenSearchModes3And4() {
		open();
		Intent depts = AppTestSupport.started(() -> dept.findViewById(R.id.searchimage).performClick());
		assertEquals(SearchActivity.class.getName(), depts.getComponent().getClassName());
		// The search mode is read from a static on SearchActivity rather than from the intent.
		assertEquals(3, SearchActivity.searchIndex);
		AppTestSupport.started(() -> dept.findViewById(R.id.searchimage2).performClick());
		assertEquals(4, SearchActivity.searchIndex);
	}

	@Test
	public void locksAfterTenMinutesAwayAndReThemesOnSkinChange() throws Exception {
		open();
		// A bare Instrumentation lets the test call pause and resume on the tab directly.
		Instrumentation tabs = new Instrumentation(); // the screen is left and shown again
		dept.getSharedPreferences("State", 0).edit().putBoolean("isLock", true).commit();
		Intent none = AppTestSupport.started(() -> {
			tabs.callActivityOnPause(dept);
			tabs.callActivityOnResume(dept);
			// The wait leaves time for a start posted from another thread to arrive before started
			// returns.
			sleep(600);
		});
		assertNull(none);
		tabs.callActivityOnPause(dept);
		// Eleven minutes before now, which is past the ten-minute limit: now − 660000 ms.
		dept.getSharedPreferences("State", 0).edit().putLong("dialogDisplayTime", System.currentTimeMillis() - 11 * 60000).commit();
		Intent lock = AppTestSupport.started(() -> {
			tabs.callActivityOnResume(dept);
			sleep(600);
		});
		assertEquals(MyCustomViewActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("alldept", lock.getStringExtra("fromWhere"));

		// The theme is chosen in preferences first; the broadcast only tells the screen to reread
		// it.
		dept.getSharedPreferences("whichThemeINeed", 0).edit().putString("whichThemeINeed", "jingdianzhuti").commit();
		dept.sendBroadcast(new Intent("com.belrebex.txl.CHANGE_SKIN"));
		AppTestSupport.waitFor(() -> dept.findViewById(R.id.relativeLayout).getBackground() != null
				&& Shadows.shadowOf(dept.findViewById(R.id.relativeLayout).getBackground()).getCreatedFromResId() == R.drawable.ding);
		assertEquals(R.drawable.backbt, Shadows.shadowOf(dept.findViewById(R.id.back).getBackground()).getCreatedFromResId());
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked because the Runnable lambdas that call sleep cannot throw
			// InterruptedException.
			throw new AssertionError(e);
		}
	}
}
