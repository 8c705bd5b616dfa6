/*
 * Drives SearchActivity under Robolectric: each test binds MainActivity as a seeded user, sets the
 * static SearchActivity.searchIndex mode, builds the search screen from an intent, then types a
 * query and reads the list rows back through its adapter. The helpers share the fields main and
 * screen, so open must run before type, rows, text, tap or pick. Tests that append a department to
 * the server data do it just before open and remove it in a finally block, so the appended data
 * lasts only for the load that open triggers. AllDept statics are reset before each test because
 * they outlive a single test.
 */
package com.belrebex.txl.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.group.Group;
import com.belrebex.txl.usually.PersonalInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The search screen in each mode its openers set, typing into it and reading its list. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Phone number the main screen is bound as; every expected result below rests on this user's
	 * department and frequent contacts.
	 */
	static final String BOSS = "13800138001"; // 张伟 (总经理办公室), frequent contacts 王芳 and 李强
	MainActivity main;
	SearchActivity screen;

	/**
	 * Runs before each test; eachModeSearchesItsScope sets AllDept.currentDeptId, and without this
	 * reset a later mode-4 search would be scoped to that department.
	 */
	@Before
	public void start() {
		AllDept.sendSmsButton = null; // statics as in a new process
		AllDept.currentDeptId = "";
	}

	/**
	 * Binds the main screen only on the first call in a test, so reopening in another mode keeps
	 * the same signed-in user and any preferences written between calls. The mode goes into the
	 * static before the activity is built, so it is already in place when setup runs.
	 */
	SearchActivity open(int mode, Intent intent) {
		if (main == null) {
			main = AppTestSupport.bindAndOpenMain(BOSS);
		}
		SearchActivity.searchIndex = mode;
		screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		Shadows.shadowOf(screen).setCurrentFocus(screen.searchInput); // the box has the focus, as on a device
		return screen;
	}

	static Intent opener() {
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
	}

	/** Types into the search box, waits for the search and returns the rows' titles. */
	List<String> type(String text) {
		((EditText) screen.findViewById(R.id.inputSearch_two)).setText(text);
		// A search with no hits still replaces the in-progress text with a no-result message, so
		// this wait ends for empty results too.
		AppTestSupport.waitFor(() -> !line().equals("搜索中..."));
		return rows(R.id.title);
	}

	/**
	 * Builds each row's view from the adapter instead of reading visible children, so rows outside
	 * the viewport count too; a null adapter yields an empty list. titleId picks the column:
	 * R.id.title for people, R.id.deptName for departments.
	 */
	List<String> rows(int titleId) {
		ListView list = list();
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(titleId)).getText().toString());
		}
		return out;
	}

	ListView list() {
		return (ListView) screen.findViewById(R.id.lvListViewusual);
	}

	String line() {
		return ((TextView) screen.findViewById(R.id.jilu)).getText().toString();
	}

	/**
	 * Unlike rows, this assumes an adapter is set and that row is within its count.
	 */
	String text(int id, int row) {
		return ((TextView) list().getAdapter().getView(row, null, list()).findViewById(id)).getText().toString();
	}

	/**
	 * Clicks with a freshly built row view and id equal to the position, and returns the intent
	 * the click started; it returns null when nothing starts, as when a public number first asks
	 * for confirmation.
	 */
	Intent tap(int row) {
		return AppTestSupport.started(() -> list().performItemClick(list().getAdapter().getView(row, null, list()), row, row));
	}

	/** Picks a search kind from the title's popup (modes 3 and 4). */
	void pick(String option) {
		// Clicking the title opens the popup; the assertion message lists the offered options when
		// the wanted one is absent.
		screen.findViewById(R.id.textView1).performClick();
		assertTrue(Arrays.asList(screen.sortOptions).toString(), Arrays.asList(screen.sortOptions).contains(option));
		ListView options = (ListView) screen.popup.getContentView().findViewById(R.id.lv_dialog);
		int i = Arrays.asList(screen.sortOptions).indexOf(option);
		// The click passes a null view and uses the option's index as both position and id.
		options.performItemClick(null, i, i);
		assertEquals(option, ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void contactSearchByNamePinyinInitialsT9AndNumberFragments() {
		// Each key must hit one person: the name, full pinyin, initials, T9 digits of the pinyin
		// (z9 h4 a2 n6 g4 w9 e3 i4 gives 94264934) and a number prefix.
		open(5, opener());
		for (String key : new String[] {"张伟", "zhangwei", "zw", "94264934", "1380"}) {
			assertEquals(key, Arrays.asList("张伟"), type(key));
			assertTrue(line(), line().startsWith("1条搜索结果("));
		}
		assertEquals(Arrays.asList("刘洋", "赵敏"), type("zuzhang")); // titles (组长) are indexed too
		// The count and its label take the first six characters; the line goes on with a bracketed
		// part.
		assertEquals("2条搜索结果", line().substring(0, 6));
		// An inner fragment of 13900139002 matches too, not only a prefix.
		assertEquals(Arrays.asList("王芳"), type("0139002"));
		assertEquals("13900139002", text(R.id.phone, 0)); // the matched number, decoded
		assertEquals(Arrays.asList(), type("qq"));
		assertEquals("无结果（请尝试输入更多号码）", line());
	}

	@Test
	public void eachModeSearchesItsScope() throws Exception {
		open(5, opener());
		// The same key is ordered differently per mode: by id in mode 5, usual contacts first in
		// mode 1, the preference deptid first in mode 2, and mode 4 is limited to
		// AllDept.currentDeptId.
		assertEquals(Arrays.asList("张伟", "王芳", "吴婷"), type("w")); // the whole organisation, by id
		open(1, opener().putExtra("from", "usually"));
		assertEquals("王芳", type("w").get(0)); // usual contacts first
		// Committed before open(2) so the new screen finds the department id in the preferences.
		main.getSharedPreferences("addressbook", 0).edit().putString("deptid", "102102").commit(); // 研发二组
		open(2, opener());
		assertEquals(Arrays.asList("赵敏", "刘洋"), type("zuzhang")); // my department first
		AllDept.currentDeptId = "102101"; // 研发一组
		open(4, opener());
		assertEquals(Arrays.asList("刘洋"), type("zuzhang"));
	}

	@Test
	public void resultsComeInPagesOf20AndScrollingLoadsTheRest() throws Exception {
		// Adds 25 users, ids t10 to t34 with cell numbers 19900000010 to 19900000034, in one new
		// department; with one seeded user also matching, the query finds 26.
		JSONArray depts = AppTestSupport.server().data().getJSONArray("departments");
		JSONArray users = new JSONArray();
		for (int i = 10; i < 35; i++) {
			users.put(new JSONObject().put("id", "t" + i).put("username", "测试" + i).put("title", "").put("workCellPhone", "199000000" + i));
		}
		depts.put(new JSONObject().put("name", "测试部").put("manager", "").put("users", users).put("children", new JSONArray()));
		try {
			open(3, opener());
		} finally {
			depts.remove(depts.length() - 1);
		}
		// Only the first page of 20 rows is in the adapter at first.
		assertEquals(20, type("测试").size());
		assertTrue(line(), line().startsWith("26条搜索结果(")); // with 黄涛, 测试工程师
		// First visible 10 plus 10 visible reaches the total of 20, which starts loading the next
		// page.
		screen.onScroll(list(), 10, 10, 20); // the last row comes into view
		AppTestSupport.waitFor(() -> list().getAdapter().getCount() == 26);
		// 16 plus 10 reaches 26, the full count, so no page is left and the end indicator shows
		// instead.
		screen.onScroll(list(), 16, 10, 26);
		TextView over = (TextView) screen.findViewById(R.id.listloadingover);
		// no load left in flight (a layout pass may have scrolled the list's listener too), so none shows it again
		AppTestSupport.waitFor(() -> over.getVisibility() == View.VISIBLE && !screen.allLoaded);
		// Advances the main looper's clock by 1.5 s so the delayed hide runs.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.GONE, over.getVisibility()); // "loaded" clears after 1.5 s
	}

	@Test
	public void groupTabSearchFindsPeopleForAUserWithNoGroups() {
		// Assigning main here makes open skip its own binding, so the search runs as this user.
		main = AppTestSupport.bindAndOpenMain("15000150004"); // 刘洋: his department is 研发一组, he has no groups
		Group tab = (Group) AppTestSupport.tab(main, "tab2");
		// Opens the screen with the mode the tab left in searchIndex and the intent the tab itself
		// started.
		Intent search = AppTestSupport.started(() -> tab.findViewById(R.id.ivSearch).performClick());
		open(SearchActivity.searchIndex, search);
		List<String> found = type("zuzhang");
		assertTrue(found.toString(), found.containsAll(Arrays.asList("刘洋", "赵敏")));
	}

	@Test
	public void aNameWithSeveralReadingsIsFoundByEach() throws Exception {
		JSONArray depts = AppTestSupport.server().data().getJSONArray("departments");
		JSONObject qian = new JSONObject().put("id", "q1").put("username", "钱地").put("title", "").put("workCellPhone", "19900000099");
		depts.put(new JSONObject().put("name", "财务部").put("manager", "").put("users", new JSONArray().put(qian))
				.put("children", new JSONArray()));
		try {
			open(5, opener());
		} finally {
			depts.remove(depts.length() - 1);
		}
		// The second character has two readings, so each spelling must find the same person.
		assertEquals(Arrays.asList("钱地"), type("qiandi"));
		assertEquals(Arrays.asList("钱地"), type("qiande"));
	}

	@Test
	public void departmentSearchOpensTheDepartment() {
		open(3, opener());
		pick("按部门");
		((EditText) screen.findViewById(R.id.inputSearch_two)).setText("yanfa");
		// No wait follows setText here; rows are read right away, so in this mode the list fills
		// synchronously.
		assertEquals(Arrays.asList("研发一组", "研发二组"), rows(R.id.deptName));
		((EditText) screen.findViewById(R.id.inputSearch_two)).setText("技术");
		Intent open = tap(0);
		assertEquals(DeptForSearch.class.getName(), open.getComponent().getClassName());
		// The tap leaves the department's name and id in SearchActivity's statics.
		assertEquals("技术部", SearchActivity.lastQuery);
		assertEquals("102", SearchActivity.selectedDeptId);
	}

	@Test
	public void customFieldSearchOpensThePerson() throws Exception {
		open(3, opener());
		pick("按集团V网号");
		((EditText) screen.findViewById(R.id.inputSearch_two)).setText("6622");
		assertEquals(Arrays.asList("李强"), rows(R.id.title));
		// For a custom-field hit the phone column shows the field's label and value instead of a
		// number.
		assertEquals("集团V网号:662201", text(R.id.phone, 0));
		Intent open = tap(0);
		assertEquals(PersonalInfo.class.getName(), open.getComponent().getClassName());
		// The opened person is handed over as the first entry of DeptForSearch.cachedDepts.
		assertEquals("李强", DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
	}

	@Test
	public void tapOpensThePersonOrDialsAPublicNumber() throws Exception {
		open(4, opener());
		type("wangfang");
		Intent open = tap(0);
		assertEquals(PersonalInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("王芳", DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
		assertEquals(Arrays.asList("中国移动"), type("zgyd")); // few hits: public numbers join, here by initials
		assertEquals("常用号码", text(R.id.content, 0));
		// A public number starts nothing on tap; it shows a confirmation dialog, whose positive
		// button starts the dial intent.
		assertEquals(null, tap(0));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Intent dial = AppTestSupport.started(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void shareModeTextsTheContactsWorkCell() {
		open(5, opener());
		type("wangfang");
		// In mode 5 a tap composes an SMS to the person's work cell, with the body taken from the
		// prompt_info string.
		Intent sms = tap(0);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900139002", sms.getDataString());
		assertEquals(screen.getString(R.string.prompt_info), sms.getStringExtra("sms_body"));
	}

	@Test
	public void groupSmsFromTheRecipientBarAndFromResults() {
		open(4, opener());
		type("zuzhang");
		screen.usualCallButton.performClick(); // multi-select with the recipient bar
		// In multi-select a tap adds the person to the recipient bar, each name followed by a
		// comma.
		tap(1);
		assertEquals("赵敏,", ((TextView) screen.findViewById(R.id.shoujianren)).getText().toString());
		Intent bar = AppTestSupport.started(() -> screen.usualSmsButton.performClick());
		assertEquals("smsto:18600186007", bar.getDataString());

		AllDept dept = (AllDept) AppTestSupport.tab(main, "tab3");
		dept.findViewById(R.id.qiehuan).performClick(); // AllDept's SMS mode
		Intent search = AppTestSupport.started(() -> dept.findViewById(R.id.searchimage).performClick());
		open(SearchActivity.searchIndex, search);
		// In AllDept's SMS mode the list opens with a select-all row, so people start at row 1.
		assertEquals(Arrays.asList("全选", "刘洋", "赵敏"), type("zuzhang"));
		tap(2);
		Intent one = AppTestSupport.started(() -> screen.usualSmsButton.performClick());
		assertEquals("smsto:18600186007", one.getDataString());
		// Row 0 selects everyone; the numbers are joined by commas in row order.
		tap(0);
		Intent all = AppTestSupport.started(() -> screen.usualSmsButton.performClick());
		assertEquals("smsto:15000150004,18600186007", all.getDataString());
	}

	@Test
	public void keypadHelpers() {
		open(5, opener());
		EditText box = (EditText) screen.findViewById(R.id.inputSearch_two);
		type("zwx");
		// With the cursor at the end, delete removes the character before it: zwx becomes zw.
		box.setSelection(3);
		screen.findViewById(R.id.text_delete).performClick();
		assertEquals("zw", box.getText().toString());
		// The edit starts a new search, so wait for it before reading the mirror field.
		AppTestSupport.waitFor(() -> !line().equals("搜索中..."));
		TextView typed = (TextView) screen.findViewById(R.id.hidenediet);
		assertEquals("zw", typed.getText().toString());
		// A long click on delete clears the mirrored text at once.
		screen.findViewById(R.id.text_delete).performLongClick();
		assertEquals("", typed.getText().toString());
		screen.findViewById(R.id.searchedittext2).setVisibility(View.VISIBLE);
		// hidencenter hides the second input panel and shows the first.
		screen.findViewById(R.id.hidencenter).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.searchedittext2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchedittext1).getVisibility());
		// Cleared first so the assertion below shows that back turns searchEnabled on again.
		ContactDatabase.searchEnabled = false;
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertTrue(ContactDatabase.searchEnabled);
		// The screen's own back button closes only the search; the main screen stays open.
		open(5, opener()).findViewById(R.id.qianhuanback).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(main.isFinishing());
	}
}
