/*
 * Robolectric tests of the group tab. open() first rewrites the server's group list for one owner
 * and then opens tab2 once the app has caught up. Every read or edit of the server data happens
 * inside a block synchronized on the server object. Helpers find HUANG's groups on the server,
 * type into name dialogs, pick long-press menu options, and build activities from the intents that
 * clicks start. control() checks that each intent targets the expected class before the activity
 * is built. The tests cover creating, renaming and deleting groups, adding and removing members,
 * group SMS, leaving and rejoining a department, and the gesture lock that comes back after ten
 * minutes away.
 */
package com.belrebex.txl.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.DialogButtom;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.UsedPhoneNum;
import com.belrebex.txl.adapter.DeptMemberAdapter;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.department.QunfaInSearchDept;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The group tab (my groups, their members, my department) from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	/**
	 * HUANG is the owner used by most tests and the only owner serverGroup() matches; BOSS and
	 * WANG serve as member phones.
	 */
	static final String HUANG = "18700187008", BOSS = "13800138001", WANG = "13900139002";

	/** Gives phone exactly these groups on the server (name, member phones...), binds it and opens the group tab. */
	Group open(String phone, String[]... groups) throws Exception {
		JSONObject db = AppTestSupport.server().data();
		// The server object is the lock these tests take around its data, so the list is never
		// edited half-way while something else reads it.
		synchronized (AppTestSupport.server()) {
			JSONArray all = db.getJSONArray("groups");
			// The loop runs from the end, so removing index i does not shift the entries still to
			// be visited.
			for (int i = all.length() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).getString("owner").equals(phone)) {
					all.remove(i);
				}
			}
			for (String[] g : groups) {
				JSONArray phones = new JSONArray();
				// g[0] is the group name and the rest are member phones; an array with only a name
				// makes an empty group.
				for (int i = 1; i < g.length; i++) {
					phones.put(g[i]);
				}
				// The id joins the phone with the list's current length, which grows after each
				// put. For HUANG with no other groups left, the first new group is
				// "s10-18700187008-0" if the list is empty.
				all.put(new JSONObject().put("id", "s10-" + phone + "-" + all.length()).put("owner", phone).put("name", g[0]).put("phones", phones));
			}
		}
		MainActivity main = AppTestSupport.bindAndOpenMain(phone);
		Group group = (Group) AppTestSupport.tab(main, "tab2");
		// The test waits until both the list adapter and the groupMember preferences hold one
		// entry per group; with no groups given, it waits for zero.
		AppTestSupport.waitFor(() -> group.groupAdapter.getCount() == groups.length
				&& prefs("groupMember").getAll().size() == groups.length);
		return group;
	}

	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
	}

	/** HUANG's group of that name on the server, or null. */
	static JSONObject serverGroup(String name) {
		synchronized (AppTestSupport.server()) {
			JSONArray all = AppTestSupport.server().data().optJSONArray("groups");
			for (int i = 0; i < all.length(); i++) {
				// Both name and owner must match, so a group of the same name owned by someone
				// else is ignored; the first match is returned.
				if (all.optJSONObject(i).optString("name").equals(name) && all.optJSONObject(i).optString("owner").equals(HUANG)) {
					return all.optJSONObject(i);
				}
			}
			return null;
		}
	}

	/** Types name into the latest name dialog (add or rename) and confirms it. */
	static void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etAdd)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true);
	}

	static void longPress(Group group, int row, int option) {
		assertTrue(group.groupList.getOnItemLongClickListener().onItemLongClick(group.groupList, null, row, row)); // consumed: no item click after it
		// Going by the tests, option 0 opens the rename dialog and option 1 asks to confirm a
		// delete.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	static <T extends Activity> T build(Class<T> type, Intent intent) {
		return control(type, intent).get();
	}

	static <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
		// A wrong started activity fails here, before any activity gets built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** 刘洋 (15000150004) of 技术部--研发一组, on the server. */
	static JSONObject liu() {
		// The path is departments[1].children[0].users[0], which the comment above names as 刘洋.
		return AppTestSupport.server().data().optJSONArray("departments").optJSONObject(1).optJSONArray("children")
				.optJSONObject(0).optJSONArray("users").optJSONObject(0);
	}

	static void tick(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void myGroupsComeFromTheServerAndAreCreatedRenamedDeleted() throws Exception {
		Group group = open(HUANG, new String[] {"项目组", BOSS, WANG}, new String[] {"周报组"});
		// Group names are kept in one string with a comma after each name, in list order.
		assertEquals("项目组,周报组,", prefs("groupName").getString("groupName", ""));
		// Members are kept per group name as a JSON array string.
		assertEquals(2, new JSONArray(prefs("groupMember").getString("项目组", "")).length());

		group.findViewById(R.id.ivAddGroup).performClick();
		enterName("新组");
		AppTestSupport.waitFor(() -> group.groupAdapter.getCount() == 3);
		// groupId maps each group name to the id the server gave it.
		assertEquals(serverGroup("新组").optString("id"), prefs("groupId").getString("新组", ""));

		// The new group is the third row, index 2, and this renames it.
		longPress(group, 2, 0);
		enterName("改名组");
		AppTestSupport.waitFor(() -> serverGroup("改名组") != null && group.groupAdapter.getGroupName(2).equals("改名组"));

		// Option 1 on row 0 asks for confirmation, and the positive button deletes 项目组.
		longPress(group, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> serverGroup("项目组") == null && group.groupAdapter.getCount() == 2);
		// After the delete, the names string keeps the remaining order, including the renamed
		// group.
		assertEquals("周报组,改名组,", prefs("groupName").getString("groupName", ""));
	}

	@Test
	public void sixGroupsAreTheLimitAndNamesMustDiffer() throws Exception {
		Group group = open(HUANG, new String[] {"一"}, new String[] {"二"}, new String[] {"三"}, new String[] {"四"},
				new String[] {"五"}, new String[] {"六"});
		group.findViewById(R.id.ivAddGroup).performClick();
		// With six groups the seventh is refused, and the server gets no 七 group.
		enterName("七");
		assertEquals("您创建的群组个数已到最大值", ShadowToast.getTextOfLatestToast());
		longPress(group, 0, 0);
		// Renaming 一 to the existing 二 is refused, so row 0 keeps its name.
		enterName("二");
		assertEquals("请输入与之前不同的组名", ShadowToast.getTextOfLatestToast());
		assertNull(serverGroup("七"));
		assertEquals("一", group.groupAdapter.getGroupName(0));
	}

	@Test
	public void addMembersPickedFromTheListAndBySearch() throws Exception {
		Group group = open(HUANG, new String[] {"项目组"});
		ActivityController<GroupMemberDetail> detail = control(GroupMemberDetail.class,
				AppTestSupport.started(() -> group.groupList.performItemClick(null, 0, 0)));
		ActivityController<GroupAddMember> pick = control(GroupAddMember.class,
				AppTestSupport.started(() -> detail.get().findViewById(R.id.ivAddMember).performClick()));
		GroupAddMember picker = pick.get();
		// The picker is told through the "where" extra that it is adding to a group.
		assertEquals("group", picker.getIntent().getStringExtra("where"));
		ListView rows = (ListView) picker.findViewById(R.id.lvMainList);
		// Row r shows members[r-1]; ticking row 1 picks the first member.
		tick(rows, 1);

		SearchStaffForAddMember search = build(SearchStaffForAddMember.class,
				AppTestSupport.started(() -> picker.findViewById(R.id.ivSearch).performClick()));
		((EditText) search.findViewById(R.id.inputSearch_two)).setText("黄涛");
		// The search for 黄涛 ticks its first hit; that person is HUANG, who ends up in the server
		// phones.
		tick((ListView) search.findViewById(R.id.searchDeptList), 0);
		search.findViewById(R.id.qianhuanback).performClick();
		// Pausing and resuming the picker makes it take in the selection made in the search
		// screen.
		pick.pause().resume();
		int me = search.selectedArray.getJSONObject(0).getInt("id"), checked = 0;
		for (int row = 1; row < rows.getAdapter().getCount(); row++) {
			// checkedStates is indexed by row, and row 0 is skipped.
			if ((Boolean) DeptMemberAdapter.checkedStates.get(row)) {
				checked++;
				assertTrue(row == 1 || DeptMemberAdapter.members.getJSONObject(row - 1).getInt("id") == me);
			}
		}
		// Exactly two rows are ticked: row 1 and the searched person.
		assertEquals(2, checked);

		GroupChosenMember chosen = build(GroupChosenMember.class,
				AppTestSupport.started(() -> picker.bottomLayout.performClick()));
		assertEquals(2, ((ListView) chosen.findViewById(R.id.chosen_list)).getAdapter().getCount());

		// btnRight saves the picks to the server and then finishes the picker, so the test waits
		// for the finish.
		picker.findViewById(R.id.btnRight).performClick();
		AppTestSupport.waitFor(() -> picker.isFinishing());
		assertTrue(serverGroup("项目组").optJSONArray("phones").toString().contains(HUANG));
		assertEquals(2, serverGroup("项目组").optJSONArray("phones").length());
		// Pausing and resuming the detail screen reloads the member list.
		detail.pause().resume();
		assertEquals(2, GroupMemberDetail.memberList.getAdapter().getCount());
	}

	@Test
	public void membersOpenThePersonAndAreRemovedInManageMode() throws Exception {
		Group group = open(HUANG, new String[] {"项目组", BOSS, WANG});
		GroupMemberDetail detail = build(GroupMemberDetail.class,
				AppTestSupport.started(() -> group.groupList.performItemClick(null, 0, 0)));
		// memberList is a static field of GroupMemberDetail.
		ListView list = GroupMemberDetail.memberList;
		assertEquals(2, list.getAdapter().getCount());
		String first = detail.memberArray.getJSONObject(0).getString("fullname");
		assertEquals(PersonalInfo.class.getName(), AppTestSupport.started(() -> list.performItemClick(null, 0, 0)).getComponent().getClassName());
		// The tapped member is left in DeptForSearch.cachedDepts for PersonalInfo.
		assertEquals(first, DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
		detail.findViewById(R.id.btnRight).performClick(); // 管理
		detail.findViewById(R.id.btnRight).performClick(); // 完成, nothing ticked
		// After leaving manage mode with nothing ticked, a tap opens the person again.
		assertEquals(PersonalInfo.class.getName(), AppTestSupport.started(() -> list.performItemClick(null, 1, 1)).getComponent().getClassName());

		detail.findViewById(R.id.btnRight).performClick(); // 管理
		// Marks row 0 for deletion; nothing is sent until 完成 is pressed.
		list.getAdapter().getView(0, null, list).findViewById(R.id.group_delete).performClick();
		// Back is refused while a deletion is pending, and the screen stays open.
		detail.findViewById(R.id.btnLeft).performClick();
		assertEquals("请先完成删除", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		Intent search = AppTestSupport.started(() -> detail.findViewById(R.id.ivSearch).performClick());
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// searchIndex is 1 when the search is started from a group's members, and 2 when it is
		// started from the group tab.
		assertEquals(1, SearchActivity.searchIndex);
		// The pause gives any stray delete request time to reach the server, so the unchanged
		// count that follows is meaningful.
		Thread.sleep(300);
		AppTestSupport.waitFor(() -> true);
		assertEquals(2, serverGroup("项目组").optJSONArray("phones").length()); // the search icon sends no delete

		detail.findViewById(R.id.btnRight).performClick(); // 完成
		// The test waits for the server to drop one phone and for deleteFlag to clear, then checks
		// the toast and the locally stored members.
		AppTestSupport.waitFor(() -> serverGroup("项目组").optJSONArray("phones").length() == 1);
		AppTestSupport.waitFor(() -> !GroupMemberDetail.deleteFlag);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new JSONArray(prefs("groupMember").getString("项目组", "")).length());
	}

	@Test
	public void groupSmsGoesToTheMembersThroughTheBottomMenu() throws Exception {
		Group group = open(HUANG, new String[] {"项目组", BOSS, WANG});
		GroupMemberDetail detail = build(GroupMemberDetail.class,
				AppTestSupport.started(() -> group.groupList.performItemClick(null, 0, 0)));
		GroupMemberBottom bottom = build(GroupMemberBottom.class,
				AppTestSupport.started(() -> detail.findViewById(R.id.rlMemberDetail).performClick()));
		bottom.findViewById(R.id.btnMass).performClick();
		// btnMass only sets a result; that result, delivered to the detail screen, starts the SMS
		// screen.
		Intent result = Shadows.shadowOf(bottom).getResultIntent();
		QunfaInSearchDept sms = build(QunfaInSearchDept.class, AppTestSupport.started(() -> Shadows.shadowOf(detail)
				.receiveResult(new Intent(detail, GroupMemberBottom.class), Shadows.shadowOf(bottom).getResultCode(), result)));
		ListView list = (ListView) sms.findViewById(R.id.qunfaListView);
		// Row 0 is 全选, so both members are picked.
		tick(list, 0); // 全选
		Intent send = AppTestSupport.started(() -> sms.findViewById(R.id.finish).performClick());
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		// Only membership is checked here, since the separator between numbers is not fixed by
		// this test.
		String to = send.getData().getSchemeSpecificPart();
		assertTrue(to, to.contains(BOSS) && to.contains(WANG));
	}

	@Test
	public void myDepartmentIsLeftAndJoinedAgain() throws Exception {
		synchronized (AppTestSupport.server()) {
			// 刘洋 gets a frequent department before binding, so the group tab shows his department.
			liu().put("frequentDept", "技术部--研发一组");
		}
		// No groups are given, so open() removes all of his groups and waits for an empty list.
		Group group = open("15000150004");
		GroupDeptDetail dept = build(GroupDeptDetail.class,
				AppTestSupport.started(() -> group.findViewById(R.id.rlGroupDept).performClick()));
		ListView list = (ListView) dept.findViewById(R.id.lvMainList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(PersonalInfo.class.getName(), AppTestSupport.started(() -> list.performItemClick(null, 1, 1)).getComponent().getClassName());

		DialogButtom more = build(DialogButtom.class,
				AppTestSupport.started(() -> dept.findViewById(R.id.btnRight).performClick()));
		// The sheet's result, delivered to the department screen, starts QunfaInSearchDept with
		// from "dept" and the stored department id.
		more.findViewById(R.id.more_saveToLoaction).performClick(); // 群发短信: 20
		Intent qunfa = AppTestSupport.started(() -> Shadows.shadowOf(dept).receiveResult(new Intent(dept, DialogButtom.class),
				Shadows.shadowOf(more).getResultCode(), Shadows.shadowOf(more).getResultIntent()));
		assertEquals("dept", qunfa.getStringExtra("from"));
		assertEquals(prefs("addressbook").getString("deptid", "-"), qunfa.getStringExtra("deptid"));

		// Result code 30 with quxiaobumen set to true leaves the department: the screen finishes,
		// the server field is removed, and the preference becomes "".
		Shadows.shadowOf(dept).receiveResult(new Intent(dept, DialogButtom.class), 30, new Intent().putExtra("quxiaobumen", true));
		AppTestSupport.waitFor(() -> dept.isFinishing());
		assertFalse(liu().has("frequentDept"));
		assertEquals("", prefs("addressbook").getString("deptid", "-"));

		// The department screen is built directly, because the user no longer has a department to
		// open from the tab.
		GroupDeptDetail again = build(GroupDeptDetail.class, new Intent(group, GroupDeptDetail.class).putExtra("groupName", "本部门"));
		ShowAllDept all = build(ShowAllDept.class, AppTestSupport.started(() -> again.findViewById(R.id.add_dept).performClick()));
		all.findViewById(R.id.btnRight).performClick();
		// Confirming without choosing a department only shows a toast.
		assertEquals("请选择一个部门", ShadowToast.getTextOfLatestToast());
		ListView depts = (ListView) all.findViewById(R.id.all_dept_list);
		// The department is found by name rather than by position, so the test does not depend on
		// list order.
		for (int i = 0; i < all.deptArray.length(); i++) {
			if (all.deptArray.getJSONObject(i).getString("departname").equals("研发二组")) {
				depts.performItemClick(null, i, i);
			}
		}
		all.findViewById(R.id.btnRight).performClick();
		AppTestSupport.waitFor(() -> all.isFinishing());
		// The server stores the department as parent--child.
		assertEquals("技术部--研发二组", liu().optString("frequentDept"));
		assertEquals(all.selectedDeptId, prefs("addressbook").getString("deptid", ""));
	}

	@Test
	public void publicNumbersSearchAndTheLockAfterTenMinutes() throws Exception {
		Group group = open(HUANG);
		assertEquals(UsedPhoneNum.class.getName(), AppTestSupport.started(
				() -> group.findViewById(R.id.rlGroupDaily).performClick()).getComponent().getClassName());
		Intent search = AppTestSupport.started(() -> group.findViewById(R.id.ivSearch).performClick());
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(2, SearchActivity.searchIndex);

		prefs("State").edit().putBoolean("isLock", true).commit();
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// Earlier starts are cleared, so the later checks for "nothing started" and for the lock
		// screen see only what the resume causes.
		app.clearNextStartedActivities();
		// Instrumentation calls the lifecycle methods on the same group activity, without building
		// a new one.
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(group);
		in.callActivityOnResume(group); // back within ten minutes: no lock
		// The wait lets any start the resume has delayed come through before the test asserts that
		// none happened.
		Thread.sleep(600);
		assertNull(app.getNextStartedActivity());
		in.callActivityOnPause(group);
		// Eleven minutes back is past the ten-minute limit, so the next resume starts the lock
		// screen.
		prefs("State").edit().putLong("dialogDisplayTime", System.currentTimeMillis() - 11 * 60000).commit();
		in.callActivityOnResume(group);
		AppTestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
		Intent lock = app.getNextStartedActivity();
		assertEquals(MyCustomViewActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("alldept", lock.getStringExtra("fromWhere"));
	}
}
