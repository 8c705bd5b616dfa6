/*
 * Robolectric tests that drive DeptForSearch as if the search had returned the 市场部 department
 * result. open() fills SearchActivity's static fields and must run first, because it also sets the
 * screen field that every other helper reads. more() goes through the DialogButtom sheet: it
 * clicks the "more" view, builds the sheet from the intent that was started for a result, clicks
 * one button, and hands the sheet's result code and intent back to the screen. The tests then
 * check three things: stepping down and back up the department tree, group SMS through
 * QunfaInSearchDept, and setting or cancelling "my department" both in the server data and in the
 * "addressbook" preferences.
 */
package com.belrebex.txl.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.DialogButtom;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** A department search result (市场部) opened in DeptForSearch, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeptForSearchTest {
	/**
	 * Holds the activity built by open(); title(), back(), more() and myDept() all read it.
	 */
	DeptForSearch screen;

	/** Opens 市场部 ("103") the way the search's department result does. */
	ListView open() {
		AppTestSupport.bindAndOpenMain("13800138001"); // 张伟, no frequent department
		// The three static fields are filled before the activity is built, so the screen built in
		// setup() opens on 市场部 and its subtree.
		SearchActivity.selectedDeptId = "103";
		SearchActivity.lastQuery = "市场部";
		SearchActivity.contacts = ContactDatabase.getDeptTreeContacts("103");
		screen = Robolectric.buildActivity(DeptForSearch.class).setup().get();
		return (ListView) screen.findViewById(R.id.show_search_dept);
	}

	static void tap(ListView list, int pos) {
		// Builds the row's view through the adapter, with no recycled view, and clicks it; the
		// position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	String title() {
		return ((TextView) screen.findViewById(R.id.depttitle)).getText().toString();
	}

	void back() {
		// Calls onKeyDown directly, so only the activity's own back handling runs and no key
		// dispatch happens.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** "More" → DialogButtom → the button pressed there, its result handed back to the screen. */
	DialogButtom more(int button) {
		screen.findViewById(R.id.myqianhuan).performClick();
		// The "more" click starts the sheet for a result; its intent must name the department
		// being shown.
		ShadowActivity.IntentForResult open = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("103", open.intent.getStringExtra("deptid"));
		DialogButtom sheet = Robolectric.buildActivity(DialogButtom.class, open.intent).setup().get();
		// A button of 0 only builds the sheet, so callers can read its labels; nothing is clicked
		// and no result goes back.
		if (button != 0) {
			sheet.findViewById(button).performClick();
			assertTrue(sheet.isFinishing());
			// The sheet's result goes back under the original request intent, just as
			// onActivityResult would receive it.
			Shadows.shadowOf(screen).receiveResult(open.intent, Shadows.shadowOf(sheet).getResultCode(),
					Shadows.shadowOf(sheet).getResultIntent());
		}
		return sheet;
	}

	static JSONObject me() {
		// The path is departments[0].users[0]; the tests read it as the bound user 张伟 to check his
		// frequentDept field.
		return AppTestSupport.server().data().optJSONArray("departments").optJSONObject(0).optJSONArray("users").optJSONObject(0);
	}

	String myDept() {
		// An empty string means no department is stored; the cancel step waits for exactly this.
		return screen.getSharedPreferences("addressbook", 0).getString("deptid", "");
	}

	@Test
	public void browseTheSubtreeOpenAPersonAndGoBackUp() throws Exception {
		ListView list = open();
		assertEquals("市场部", title());
		assertEquals(2, list.getAdapter().getCount()); // 周杰, 华东区
		// In each list, row 1 is the sub-department below the current one, so three taps go 市场部 →
		// 华东区 → 上海办事处 → a person.
		tap(list, 1);
		assertEquals("华东区", title());
		tap(list, 1);
		assertEquals("上海办事处", title());
		Intent person = AppTestSupport.started(() -> tap(list, 1));
		assertEquals(PersonalInfo.class.getName(), person.getComponent().getClassName());
		// The tapped person is left in DeptForSearch.cachedDepts, which is where PersonalInfo
		// reads them from.
		assertEquals("孙丽", DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
		// Each back press goes up one level; only at the top level does back finish the screen.
		back();
		assertEquals("华东区", title());
		back();
		assertEquals("市场部", title());
		assertFalse(screen.isFinishing());
		back();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void moreOpensGroupSmsToAllOrSome() {
		open();
		more(R.id.more_saveToLoaction); // 群发短信: result 20
		Intent qunfa = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("103", qunfa.getStringExtra("deptid"));
		QunfaInSearchDept send = Robolectric.buildActivity(QunfaInSearchDept.class, qunfa).setup().get();
		ListView list = (ListView) send.findViewById(R.id.qunfaListView);
		// Row 0 is 全选; the other four rows are the people under 市场部.
		assertEquals(5, list.getAdapter().getCount()); // 全选 + everyone below 市场部
		send.findViewById(R.id.finish).performClick();
		// Finishing with nothing ticked starts no SMS and only shows this toast.
		assertEquals("请选择需要的号码或所选用户号码无效", ShadowToast.getTextOfLatestToast());
		// The model is set before the numbers are picked; with it the expected separator is ';',
		// as the asserted data string shows.
		ShadowBuild.setModel("HTC One"); // these devices join numbers with ';'
		tap(list, 1);
		tap(list, 2);
		Intent sms = AppTestSupport.started(() -> send.findViewById(R.id.finish).performClick());
		assertEquals("smsto:15800158009;18800188010", sms.getDataString());
		// 全选 adds the two people still unticked, so the recipients become all four, in row order.
		tap(list, 0); // 全选
		assertEquals("smsto:15800158009;18800188010;18900189011;13600136012",
				AppTestSupport.started(() -> send.findViewById(R.id.finish).performClick()).getDataString());
	}

	@Test
	public void moreSetsAndCancelsMyDepartment() {
		open();
		assertEquals("设为本部门", ((Button) more(0).findViewById(R.id.more_sheweichangyong)).getText().toString());
		more(R.id.more_sheweichangyong); // result 30
		// The stored department changes only after the server has replied, so the test polls
		// instead of asserting at once.
		AppTestSupport.waitFor(() -> myDept().equals("103"));
		assertEquals("市场部", me().optString("frequentDept"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Once set, the same button offers to cancel, so a second press clears both the preference
		// and the server field.
		assertEquals("取消设为本部门", ((Button) more(0).findViewById(R.id.more_sheweichangyong)).getText().toString());
		more(R.id.more_sheweichangyong);
		AppTestSupport.waitFor(() -> myDept().equals(""));
		assertFalse(me().has("frequentDept"));
		// 华东区 (103101) stored as my department: 市场部 is not it, so the button sets 市场部
		screen.getSharedPreferences("addressbook", 0).edit().putString("deptid", "103101").commit();
		// The stored 103101 is not the shown department, so the button sets 103 rather than
		// cancelling.
		more(R.id.more_sheweichangyong);
		AppTestSupport.waitFor(() -> myDept().equals("103"));
	}
}
