/*
 * Shows one named contact group and switches among three panels: an empty placeholder, the group's
 * card list, and a checkbox picker over the "默认" group. Only one panel is visible at a time.
 * Results from another screen set addFlag or deleteFlag, and those flags decide what back does.
 * Picked rows are read from SelectAllMemberAdapter's static checkedStates and members. Row 0 of
 * checkedStates is "select all", so member k sits at row k+1. The picked members are sent through
 * ContactsApi with groupDetailHandler, and the same picks can be stored locally with
 * ContactDatabase.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.CardListAdapter;
import com.belrebex.txl.adapter.CheckableCardAdapter;
import com.belrebex.txl.adapter.SelectAllMemberAdapter;
import com.belrebex.txl.adapter.SelectAllMemberHolder;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contact.CallRecord;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardGroupDetail extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Latest result of buildSelectedJson. saveGroupMembers reads it, so that build must run before
	 * a save.
	 */
	JSONArray selectedJson;
	Handler groupDetailHandler = new GroupDetailHandler(BusinessCardGroupDetail.this);
	/**
	 * Reset by initCardList and read by handleBack in delete mode. Removal is only requested when
	 * it holds more than one character.
	 */
	StringBuilder selectedIds;
	private TextView titleView;
	private LinearLayout emptyLayout;
	private RelativeLayout choseCardLayout;
	private RelativeLayout groupCardLayout;
	private Button leftButton;
	Button rightButton;
	ListView cardList;
	private ListView checkBoxList;
	private ImageView addMemberView;
	String groupName;
	/**
	 * Set by a delete result (resultCode 30). Back then sends the removal and returns to the group
	 * view instead of finishing.
	 */
	boolean deleteFlag = false;
	/**
	 * Set by an add result (resultCode 20). Back then leaves the picker. It is checked before
	 * deleteFlag.
	 */
	private boolean addFlag = false;
	SelectAllMemberAdapter memberAdapter;
	private View.OnClickListener addClickListener = new SubmitClickListener(
			BusinessCardGroupDetail.this);
	View.OnClickListener manageClickListener = new OpenAddCardClickListener(
			BusinessCardGroupDetail.this);
	AdapterView.OnItemClickListener cardItemClickListener = new CardItemClickListener(BusinessCardGroupDetail.this);
	private JSONArray defaultMembers;
	
	/**
	 * Flips the tapped row and keeps the "select all" row consistent with the others. Example with
	 * 3 members (count 4): if rows 1 and 3 are checked and row 2 is tapped, every member row is
	 * checked, so row 0 becomes true. Unchecking row 2 sets row 0 to false. With no members the
	 * check loop is empty, so row 0 ends checked.
	 */
	public static void toggleSelection(View view, int position) {
		SelectAllMemberHolder selectedHolder = (SelectAllMemberHolder) view
				.getTag();
		selectedHolder.checkBox.toggle();
		SelectAllMemberAdapter.checkedStates.put(position,
				selectedHolder.checkBox.isChecked());
		int count = SelectAllMemberAdapter.members.length() + 1;
		// Row 0 is the "select all" entry
		if (position == 0) {
			if ((Boolean) SelectAllMemberAdapter.checkedStates.get(0)) {
				for (int i = 0; i < count; i++) {
					SelectAllMemberAdapter.checkedStates.put(i, true);
				}
			} else {
				for (int i = 0; i < count; i++) {
					SelectAllMemberAdapter.checkedStates.put(i, false);
				}
			}
		}
		boolean allChecked = true;
		for (int i = 1; i < count; i++) {
			if (!(Boolean) SelectAllMemberAdapter.checkedStates.get(i)) {
				allChecked = false;
				break;
			}
		}
		if (allChecked) {
			SelectAllMemberAdapter.checkedStates.put(0, true);
		} else if (position > 0) {
			SelectAllMemberAdapter.checkedStates.put(0, false);
		}
	}
	
	/**
	 * Delete mode. Shows the group's cards as checkable rows, starts a fresh selectedIds, and
	 * points the right button at the group submit listener in "finish" style.
	 */
	private void initCardList() {
		selectedIds = new StringBuilder();
		List cardsList = buildMemberList();
		CheckableCardAdapter selectAdapter = new CheckableCardAdapter(BusinessCardGroupDetail.this, cardsList);
		cardList.setAdapter(selectAdapter);
		cardList.setOnItemClickListener(new SelectItemClickListener(BusinessCardGroupDetail.this, cardsList));
		
		if (DeptAdapter.isDefaultTheme(BusinessCardGroupDetail.this)) {
			rightButton.setBackgroundDrawable(CrashApplication.finishBt);
		} else {
			rightButton.setBackgroundResource(R.drawable.finishbt);
		}
		rightButton.setOnClickListener(new SubmitGroupClickListener(BusinessCardGroupDetail.this));
	}

	private void refreshDefaultGroup() {
		showDefaultMembers();
	}

	/**
	 * Reads the group's current members from the local ContactDatabase.
	 */
	public JSONArray loadGroupMembers(String groupName) {
		return ContactDatabase.getCardsInGroup(groupName);
	}


	/**
	 * Must run before any show method, because they all use the views found here. The right button
	 * starts out sending clicks to onClick. That wiring stays only while the group is empty, since
	 * showGroupView replaces it.
	 */
	public void initViews() {
		selectedJson = new JSONArray();
		
		groupName = getIntent().getStringExtra("groupName");

		emptyLayout = (LinearLayout) findViewById(R.id.first_rela);
		choseCardLayout = (RelativeLayout) findViewById(R.id.choseCard_rela);
		groupCardLayout = (RelativeLayout) findViewById(R.id.rela_business_card_group);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(groupName);
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setOnClickListener(this);

		checkBoxList = (ListView) findViewById(R.id.check_box_list);
		checkBoxList.setOnItemClickListener(new ToggleItemClickListener(BusinessCardGroupDetail.this));
		addMemberView = (ImageView) findViewById(R.id.add_card_member);
		addMemberView.setOnClickListener(this);

		cardList = (ListView) findViewById(R.id.business_card_list);

		JSONArray members = loadGroupMembers(groupName);
		if (members.length() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			choseCardLayout.setVisibility(View.GONE);
			groupCardLayout.setVisibility(View.GONE);
		} else {
			showGroupView();
		}

	}

	/**
	 * The right button becomes "manage" and opens manageClickListener. The list is reloaded from
	 * the database each time, so it reflects changes saved since the last call.
	 */
	public void showGroupView() {
		emptyLayout.setVisibility(View.GONE);
		choseCardLayout.setVisibility(View.GONE);
		groupCardLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		if (DeptAdapter.isDefaultTheme(BusinessCardGroupDetail.this)) {
			rightButton.setBackgroundDrawable(CrashApplication.manageBt);
		} else {
			rightButton.setBackgroundResource(R.drawable.guanlibt);
		}
		rightButton.setOnClickListener(manageClickListener);
		JSONArray groupMembers = ContactDatabase.getCardsInGroup(groupName);
		cardList.setAdapter(new CardListAdapter(BusinessCardGroupDetail.this, groupMembers));
		
		cardList.setOnItemClickListener(cardItemClickListener);
	}

	/**
	 * Picker mode over the "默认" group. The right button switches to addClickListener.
	 */
	public void showDefaultMembers() {
		emptyLayout.setVisibility(View.GONE);
		groupCardLayout.setVisibility(View.GONE);
		choseCardLayout.setVisibility(View.VISIBLE);

		defaultMembers = ContactDatabase.getCardsInGroup("默认");
		memberAdapter = new SelectAllMemberAdapter(
				BusinessCardGroupDetail.this, defaultMembers);
		checkBoxList.setAdapter(memberAdapter);
		if (DeptAdapter.isDefaultTheme(BusinessCardGroupDetail.this)) {
			rightButton.setBackgroundDrawable(CrashApplication.finishBt);
		} else {
			rightButton.setBackgroundResource(R.drawable.finishbt);
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(addClickListener);
	}

	/**
	 * Walks checkedStates from row 1 and maps each checked row i to member i-1. The fields are
	 * renamed: name→username and phone→workCellPhone, orgName stays, and logoUrl is empty.
	 * Example: states {0:false,1:true,2:false,3:true} yield members 0 and 2. A JSONException stops
	 * the walk, and the rows collected so far are kept.
	 */
	public JSONArray buildSelectedJson() {
		JSONArray selectedJsonArray = new JSONArray();
		try {
			for (int i = 1; i < SelectAllMemberAdapter.checkedStates.size(); i++) {
				if ((Boolean) SelectAllMemberAdapter.checkedStates.get(i)) {
					JSONObject obj = new JSONObject();
					Log.i("tu", "BusinessCardChoseMemberAdapter.jsonArray = "
							+ SelectAllMemberAdapter.members.toString()
							+ "===" + i);
					obj.put("username",
							SelectAllMemberAdapter.members
									.getJSONObject(i - 1).optString(
											"name"));
					obj.put("workCellPhone", SelectAllMemberAdapter.members
							.getJSONObject(i - 1).optString("phone"));
					obj.put("orgName", SelectAllMemberAdapter.members
							.getJSONObject(i - 1).optString("orgName"));
					obj.put("logoUrl", "");
					Log.i("tu", "obj = " + obj.toString());
					selectedJsonArray.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectedJson = selectedJsonArray;
		return selectedJsonArray;
	}

	/**
	 * Adds each built entry to this group by its workCellPhone value, then reloads the group and
	 * switches to the group view with the manage button.
	 */
	public void saveGroupMembers() {
		try {
			for (int i = 0; i < selectedJson.length(); i++) {
				ContactDatabase.addCardToGroup(selectedJson
						.getJSONObject(i).optString("workCellPhone"),
						groupName);
			}
			JSONArray saveMembers = ContactDatabase.getCardsInGroup(groupName);

			cardList.setAdapter(new CardListAdapter(BusinessCardGroupDetail.this, saveMembers));
			
			emptyLayout.setVisibility(View.GONE);
			choseCardLayout.setVisibility(View.GONE);
			groupCardLayout.setVisibility(View.VISIBLE);
			
			if (DeptAdapter.isDefaultTheme(BusinessCardGroupDetail.this)) {
				rightButton.setBackgroundDrawable(CrashApplication.manageBt);
			} else {
				rightButton.setBackgroundResource(R.drawable.guanlibt);
			}
			rightButton.setOnClickListener(manageClickListener);
			
			cardList.setOnItemClickListener(cardItemClickListener);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds this group's id by exact name match in the JSON list stored under the "saveGroupName"
	 * preference. The first match wins. If there is no match, or the stored text does not parse,
	 * it returns "".
	 */
	public String getGroupId() {
		String groupId = "";
		String saveGroupName = SharedPrefsUtil.getString(BusinessCardGroupDetail.this,
				"saveGroupName", "saveGroupName", "");
		try {
			JSONArray saveGroupNameArray = new JSONArray(saveGroupName);
			for (int i = 0; i < saveGroupNameArray.length(); i++) {
				JSONObject groupObj = saveGroupNameArray.getJSONObject(i);
				if (groupObj.optString("name").equals(groupName)) {
					groupId = groupObj.optString("id");
					Log.i("tu", "id === " + groupId);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupId;
	}
	/**
	 * Converts the group's JSON members to CallRecord objects for the checkable adapter. An entry
	 * that fails to parse is logged and skipped.
	 */
	public List buildMemberList() {
		JSONArray groupMembers = ContactDatabase.getCardsInGroup(groupName);
		List cardsList = new ArrayList();
		for (int i = 0; i < groupMembers.length(); i++) {
			try {
				CallRecord record = new CallRecord();
				JSONObject contactObj = groupMembers.getJSONObject(i);
				record.setName(contactObj.optString("name"));
				record.setNumber(contactObj.optString("phone"));
				record.setGroup(contactObj.optString("group"));
				record.setOrgName(contactObj.optString("orgName"));
				cardsList.add(record);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cardsList;
	}
	
	/**
	 * Back in picker mode returns to the group view. Back in delete mode asks the server to remove
	 * selectedIds and returns at once. Otherwise the activity closes.
	 */
	public void handleBack() {
		
		if (addFlag) {
			showGroupView();
			addFlag = false;
		} else if (deleteFlag) {
			if (selectedIds.toString().length() > 1) {
				ContactsApi.removePersons(getGroupId(),
						selectedIds.toString(), 2, groupDetailHandler);
			}
			// The view returns to the group list immediately; removal goes through
			// groupDetailHandler without waiting for the result.
			showGroupView();
			deleteFlag = false;
		} else if (!addFlag && !deleteFlag) {
			finish();
		}
	}

	/**
	 * Uses the downloaded skin drawables kept in CrashApplication instead of the built-in
	 * resources.
	 */
	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		rightButton.setBackgroundDrawable(CrashApplication.manageBt);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(BusinessCardGroupDetail.this, bg, null);
	}
	
	public void checkTheme() {
		String themeName = SharedPrefsUtil.getString(
				BusinessCardGroupDetail.this, "whichThemeINeed",
				"whichThemeINeed", "");
		// Any stored name other than "jingdianzhuti", including the empty default, applies the
		// skin drawables.
		if (!themeName.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch uses resultCode, not requestCode. Each branch runs only when its boolean extra
		// is true.
		switch (resultCode) {
		case 20:
			Bundle b = data.getExtras();
			if (b.getBoolean("add")) {
				addFlag = true;
				refreshDefaultGroup();
			}
			break;
		case 30:
			b = data.getExtras();
			if (b.getBoolean("delete")) {
				deleteFlag = true;
				initCardList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_member:
			showDefaultMembers();
			break;
		case R.id.btnLeft:
			handleBack();
			break;
		// Reached only while the right button still routes to onClick, that is, the empty-group
		// state. getGroupId runs before buildSelectedJson, because Java evaluates arguments left
		// to right.
		case R.id.btnRight:
			showProgress("正在提交");
			ContactsApi
					.createNameCard(groupName, getGroupId(),
							Validate.token, groupDetailHandler, 1,
							buildSelectedJson());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_group_detail);
		initViews();
		// Runs after initViews because applyTheme uses the buttons found there.
		checkTheme();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consuming the key stops the default back handling. handleBack alone decides whether
			// to finish.
			handleBack();
			return true;

		default:
			break;
		}

		// Keys other than back are passed on to super for the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
