/*
 * Activity listing the contacts for a group send, with selectable rows. loadMembers builds the
 * list from the launching intent: when from is dept it fetches every contact under the given
 * department, otherwise it parses a JSON array of members and looks them up by their id fields.
 * onCreate binds the views, loads the members, then hands them to SelectAllAdapter, with row
 * clicks and the finish button handled by separate listeners.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 部门中的群发
 */
public class QunfaInSearchDept extends BaseActivity {
	ListView memberListView;

	JSONArray members;

	Button backButton, finishButton;

	SelectAllAdapter memberAdapter;

	public void loadMembers() {
		Intent intent = getIntent();
		try {
			// The from extra must be present; DeptForSearch always sets it to dept.
			String from = intent.getStringExtra("from");
			if (from.equals("dept")) {
				// 获取部门的id 再次查询所有用户
				String deptId = intent.getStringExtra("deptid");
				// Fetched recursively, so members of sub-departments are included.
				members = ContactDatabase.getDeptContactsRecursive(deptId);
			} else {
				String jsonStr = intent.getStringExtra("member");
				// Other callers must pass member as a JSON array string whose objects carry
				// numeric ids; optString gives an empty string for a missing id, which then fails
				// to parse.
				JSONArray tempArray = new JSONArray(jsonStr);
				List<Integer> tempList = new ArrayList<Integer>();
				for (int i = 0; i < tempArray.length(); i++) {
					tempList.add(Integer.parseInt(tempArray.getJSONObject(i)
							.optString("id")));
				}
				members = ContactDatabase.getContactsByIds(tempList);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new QunfaItemClickListener(
			this);

	private View.OnClickListener finishClickListener = new QunfaSendClickListener(
			this);

	/**
	 * Called only when the stored theme is not jingdianzhuti.
	 */
	public void applyTheme() {
		findViewById(R.id.relativeLayout)
				.setBackgroundDrawable(CrashApplication.dingIcon);
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		finishButton.setBackgroundDrawable(CrashApplication.finishBt);
		ContactsApi.applyThemeBackground(this,
				(RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		String whichTheme = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!whichTheme.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qunfa_for_dept);
		memberListView = (ListView) findViewById(R.id.qunfaListView);
		backButton = (Button) this.findViewById(R.id.backlist_dept);
		finishButton = (Button) this.findViewById(R.id.finish);
		// Members must be loaded before the adapter is built, because the adapter receives the
		// array at construction.
		loadMembers();
		memberAdapter = new SelectAllAdapter(this, members);
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnItemClickListener(itemClickListener);
		backButton.setOnClickListener(new FinishClickListener(this));
		finishButton.setOnClickListener(finishClickListener);
		applyThemeIfNeeded();
	}
}
