/*
 * Activity that browses the departments and members found by SearchActivity, taking its starting
 * data from that activity's static fields. It lists departments when the search produced any,
 * otherwise the member results. It moves back up by shortening deptId and reloading children from
 * ContactDatabase, and isRoot marks when back should close the screen instead. Results from the
 * activity opened by the menu button arrive in onActivityResult and either open group send for the
 * current department or toggle it as the frequent department through an async HTTP post whose
 * reply goes to deptSetHandler.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门可以点击进入
 */
public class DeptForSearch extends BaseActivity {

	/**
	 * True while the top level of this screen is shown; navigateBack then finishes the activity
	 * instead of going up.
	 */
	boolean isRoot = false;

	JSONArray currentDepts, currentMembers;

	GroupMemberAdapter itemAdapter;

	DeptAdapter deptAdapter;

	ListView deptListView;

	TextView titleText;

	Button qianhuanButton, backButton;

	String deptId, personId;

	public static JSONArray cachedDepts;

	/**
	 * Receives the replies of the add and cancel requests, tagged 2014 and 2016.
	 */
	Handler deptSetHandler = new DeptSetHandler(this);

	/**
	 * Shows the loading indicator, then posts the encoded department path as the frequentDept form
	 * field under request tag 2014.
	 */
	private void addFrequentDept(String _deptId) {
		String token = Validate.token;
		JSONObject headers = new JSONObject();
		try {
			showLoading();
			headers.put("token", token);
			headers.put("Context-Type", "application/x-www-form-urlencoded");
			String body = "frequentDept=" + ContactUtils.buildEncodedDeptPath(_deptId);
			HttpClient.postAsync(AllDept.frequentDeptUrl, headers, body,
					2014, deptSetHandler);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * No department id is sent; only the token header goes with tag 2016.
	 */
	private void cancelUsuallyDept() {
		Log.i("q", "取消常用");
		try {
			showLoading();
			JSONObject headers = new JSONObject();
			headers.put("token", Validate.token);
			HttpClient.postAsync(AllDept.unfrequentDeptUrl, headers, null,
					2016, deptSetHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	AdapterView.OnItemClickListener deptClickListener = new DeptForSearchItemClickListener(
			this);

	AdapterView.OnItemClickListener userClickListener = new DeptForSearchMemberClickListener(
			this);

	/**
	 * 返回上一级部门
	 */

	private View.OnClickListener backClickListener = new DeptForSearchBackClickListener(
			this);

	private View.OnClickListener qianhuanClickListener = new DeptForSearchMenuClickListener(
			this);

	/**
	 * 截掉deptid末尾三位，得到上级部门id
	 */
	private String trimDeptIdSuffix(String dept) {
		String parentId;
		if (dept == null || dept.equals("")) {
			parentId = null;
		} else {
			// Example: 001002005 becomes 001002.
			parentId = dept.substring(0, dept.length() - 3);
		}
		return parentId;
	}

	/**
	 * Moves one level up, reloads that level's sub-departments and title from the database, and
	 * sets isRoot once the search's selected department is reached; at the root it closes the
	 * screen.
	 */
	public void navigateBack() {
		if (!isRoot) {
			deptId = trimDeptIdSuffix(deptId);
			JSONArray tempDepts = ContactDatabase.getDeptTreeContacts(deptId);
			deptAdapter = new DeptAdapter(DeptForSearch.this, tempDepts);
			deptListView.setAdapter(deptAdapter);
			deptListView.setOnItemClickListener(deptClickListener);
			currentDepts = tempDepts;
			String currentTempDeptName = ContactDatabase.getDeptName(deptId);
			titleText.setText(currentTempDeptName);
			// SearchActivity.selectedDeptId holds the root department id for this screen.
			if (deptId.equals(SearchActivity.selectedDeptId)) {
				isRoot = true;
			}
		} else if (isRoot) {
			finish();
		}
	}

	/**
	 * Opens group send for the current department, falling back to the search's selected
	 * department while no navigation has set deptId.
	 */
	public void openGroupSend() {
		Intent intent = new Intent(this, QunfaInSearchDept.class);
		if (deptId == null || deptId.equals("")) {
			intent.putExtra("from", "dept");
			intent.putExtra("deptid", SearchActivity.selectedDeptId);
		} else {
			intent.putExtra("from", "dept");
			intent.putExtra("deptid", deptId);
		}
		startActivity(intent);
	}

	/**
	 * Adds the department if its id is absent from the stored "deptid" string, otherwise cancels
	 * it. Presence is an exact match against that stored value.
	 */
	public void toggleUsuallyDept() {
		// With the empty default nothing is stored, so any non-empty id counts as absent and is
		// added; e.g. stored 001 and deptId 001002 also lead to an add.
		String usuallyId = SharedPrefsUtil.getString(this,
				"addressbook", "deptid", "");
		// No deptId means the screen is still at the search's selected department, so that id is
		// compared instead.
		if (deptId == null || deptId.equals("")) {
			if (!usuallyId.equals(SearchActivity.selectedDeptId)) {
				// 该id不在常用id内，添加
				addFrequentDept(SearchActivity.selectedDeptId);
			} else {
				cancelUsuallyDept();
			}
		} else {
			if (!usuallyId.equals(deptId)) {
				// 该id不在常用id内，添加
				addFrequentDept(deptId);
			} else {
				cancelUsuallyDept();
			}
		}
	}

	/**
	 * Replaces the backgrounds of the root layout, title bar and both buttons with the app's
	 * shared theme drawables.
	 */
	public void applyTheme() {
		ContactsApi.applyThemeBackground(this,
				(RelativeLayout) findViewById(R.id.rela), null);
		findViewById(R.id.search_dept_title)
				.setBackgroundDrawable(CrashApplication.dingIcon);
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		qianhuanButton.setBackgroundDrawable(CrashApplication.moreBt);
	}

	public void applyThemeIfNeeded() {
		String whichTheme = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");
		// Any stored theme other than jingdianzhuti, including the empty default, gets the custom
		// drawables.
		if (!whichTheme.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, android.content.Intent data) {
		// Result code 20 carries the group-send choice and 30 the frequent-department toggle; the
		// returned intent must carry extras, since getExtras is dereferenced directly.
		if (resultCode == 20) {
			if (data.getExtras().getBoolean("qunfa")) {
				// 此处捕获群发按钮点击事件
				openGroupSend();
			}
		} else if (resultCode == 30) {
			if (data.getExtras().getBoolean("quxiaobumen")) {
				toggleUsuallyDept();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_for_search);
		// Both arrays come from SearchActivity statics, so they must be filled before this
		// activity starts.
		currentDepts = SearchActivity.contacts;
		currentMembers = SearchActivity.searchResults;
		bindViews();
		// Starts at the root, so a back press here closes the screen.
		isRoot = true;
		// Departments take priority; members are shown only when the search found no departments.
		if (SearchActivity.contacts.length() > 0) {
			deptAdapter = new DeptAdapter(DeptForSearch.this, currentDepts);
			deptListView.setAdapter(deptAdapter);
			deptListView.setOnItemClickListener(deptClickListener);
		} else {
			itemAdapter = new GroupMemberAdapter(DeptForSearch.this,
					currentMembers, false, false);
			Log.i("tu", "nextActivityArray = " + currentMembers.toString());
			deptListView.setAdapter(itemAdapter);
			deptListView.setOnItemClickListener(userClickListener);
		}
		// The title shows the search query until navigateBack replaces it with a department name.
		titleText.setText(SearchActivity.lastQuery);
		backButton.setOnClickListener(backClickListener);
		applyThemeIfNeeded();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through navigateBack so it climbs one level before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 绑定界面控件
	 */

	private void bindViews() {
		deptListView = (ListView) findViewById(R.id.show_search_dept);
		titleText = (TextView) findViewById(R.id.depttitle);
		backButton = (Button) findViewById(R.id.backlist_dept);
		qianhuanButton = (Button) findViewById(R.id.myqianhuan);
		qianhuanButton.setOnClickListener(qianhuanClickListener);
	}
}
