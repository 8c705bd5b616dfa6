/*
 * Shows the department saved under "deptid" in the "addressbook" preferences: its tree entries
 * with DeptAdapter if the lookup returns any, otherwise its users. With no saved id an
 * add-department panel replaces the more button. Back and the left button step up a level by
 * dropping three characters from currentDeptId, closing once it equals the saved id or is empty.
 * The more button opens DialogButtom for a result that can start a mass-message search or a quit
 * request handled by cancelHandler.
 */
package com.belrebex.txl.group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.DialogButtom;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.common.CancelBase;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.ContactQuery;
import com.belrebex.txl.department.QunfaInSearchDept;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDeptDetail extends CancelBase implements View.OnClickListener{
	DeptAdapter deptAdapter;
	GroupMemberAdapter userDeptAdapter;
	
	private Button leftButton = null;
	private Button rightButton = null;
	
	
	//加入部门
	private RelativeLayout addDeptLayout;
	private Button addDeptButton;
	
	// 部门名称
	String deptTitle = "";
	ListView deptListView = null;
	JSONArray deptArray = null;
	JSONArray userArray = null;
	
	private ImageView searchIcon = null;
	/**
	 * Last value read by getSavedDeptId.
	 */
	private String savedDeptId = "";
	/**
	 * Department level in view; starts empty, and stepping up trims it.
	 */
	String currentDeptId="";

	
	/**
	 * Built once with this activity and reattached whenever the adapter changes.
	 */
	AdapterView.OnItemClickListener deptItemListener = new GroupDeptItemClickListener(this);
	
	AdapterView.OnItemClickListener userItemListener = new GroupDeptUserItemClickListener(this);

	private View.OnClickListener addDeptClickListener = new ShowAllDeptClickListener(this);

	// 去掉id末尾三位
	private String stripSuffix(String parentId) {
		// The parent id is the id minus its last three characters: 100200300 gives 100200. Null or
		// empty gives null, and ids shorter than three characters make substring throw.
		if(parentId != null && !parentId.equals("")) {
			return parentId.substring(0,parentId.length() - 3);
		}
		return null;
	}
	
	private void initViews() {
		Intent intent = getIntent();
		messageView = (TextView) findViewById(R.id.tvTitle);
		messageView.setText(intent.getStringExtra("groupName"));
		
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundResource(R.drawable.gengduobt);
		rightButton.setVisibility(View.VISIBLE);
		
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchIcon.setOnClickListener(this);
		
		deptListView = (ListView) findViewById(R.id.lvMainList);
		

		// Choosing the adapter also chooses the listener, so deptItemListener sees only
		// DeptAdapter rows and userItemListener only user rows.
		if(ContactDatabase.getDeptTreeContacts(getSavedDeptId()).length() > 0) {
			System.out.println("部门成员");
			deptArray = ContactDatabase.getDeptTreeContacts(getSavedDeptId());
			deptAdapter = new DeptAdapter(this, deptArray);
			deptListView.setAdapter(deptAdapter);
			deptListView.setOnItemClickListener(deptItemListener);
		} else {
			System.out.println("人和部门共存");
			userArray = ContactQuery.getUsersByDept(getSavedDeptId());
			userDeptAdapter = new GroupMemberAdapter(GroupDeptDetail.this, userArray, false, false);
			deptListView.setAdapter(userDeptAdapter);
			deptListView.setOnItemClickListener(userItemListener);
		}
		
		addDeptLayout = (RelativeLayout) findViewById(R.id.rela_addDept);
		addDeptButton = (Button) findViewById(R.id.add_dept);
		// The add-department listener is attached in both branches, but the panel holding the
		// button is visible only when no id is saved.
		if(getSavedDeptId().equals("")) {
			addDeptLayout.setVisibility(View.VISIBLE);
			addDeptButton.setOnClickListener(addDeptClickListener);
			rightButton.setVisibility(View.GONE);
		} else {
			addDeptLayout.setVisibility(View.GONE);
			addDeptButton.setOnClickListener(addDeptClickListener);
			rightButton.setVisibility(View.VISIBLE);
		}
		
		applyThemeIfNeeded();
	}
	


	/**
	 * Reads the preference on every call, so a change made elsewhere shows on the next back press
	 * or resume.
	 */
	private String getSavedDeptId() {
		SharedPreferences prefs = getSharedPreferences("addressbook",
				Context.MODE_PRIVATE);
		savedDeptId = prefs.getString("deptid","");
		return savedDeptId;
	}
	

	@Override
	public void onCancelDone() {
		finish();
	}

	public void openQunfaSearch() {
		System.out.println("goMass");
		Intent intent = new Intent(GroupDeptDetail.this, QunfaInSearchDept.class);
		intent.putExtra("from", "dept");
		intent.putExtra("deptid", getSavedDeptId());
		startActivity(intent);
	}

	public void quitDept() {
		SharedPrefsUtil.getString(GroupDeptDetail.this, "addressbook", "deptid", "");
		try {
			// Shows loading first; the request carries only the token.
			showLoading();
			JSONObject obj = new JSONObject();
			obj.put("token", Validate.token);
			// Request code 2016 marks the quit-department reply for cancelHandler.
			HttpClient.postAsync(AllDept.unfrequentDeptUrl, obj,null,2016, cancelHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Steps up one level and relists it with DeptAdapter, retitling from the parent's name; the
	 * adapter is DeptAdapter even when the screen had listed users.
	 */
	public void refreshDeptList() {
		currentDeptId = stripSuffix(currentDeptId);
		JSONArray tempjson = ContactDatabase.getDeptTreeContacts(currentDeptId);
		deptAdapter = new DeptAdapter(GroupDeptDetail.this, tempjson);
		deptListView.setAdapter(deptAdapter);
		deptListView.setOnItemClickListener(deptItemListener);
		deptArray = tempjson;
		messageView.setText(ContactDatabase.getDeptName(currentDeptId));
	}
	
	
	public void applyThemeViews() {
	        RelativeLayout title = (RelativeLayout)findViewById(R.id.topBar);
	        title.setBackgroundDrawable(CrashApplication.dingIcon);
	        leftButton.setBackgroundDrawable(CrashApplication.backBt);
	        rightButton.setBackgroundDrawable(CrashApplication.moreBt);
	        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rlSearch);
		    ContactsApi.applyThemeColors(this, relativeLayout, null, null, null, null);
		    RelativeLayout relativeLayout2 = (RelativeLayout)findViewById(R.id.rela);
                ContactsApi.applyThemeBackground(this, relativeLayout2, null);
		    ContactsApi.applyThemeButton(this, addDeptButton);
	}

	public void applyThemeIfNeeded(){
           if(!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")){
                applyThemeViews();
           }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Extras are read only for result codes 20 and 30, and each action runs only if its
		// boolean extra is true; other results are ignored.
		if(resultCode==20){//群发
			Bundle extras = data.getExtras();
			boolean goQunfa = extras.getBoolean("qunfa");
			if(goQunfa){
				openQunfaSearch();
			}
		} else if(resultCode==30){ //取消部门
			Bundle extras = data.getExtras();
			boolean quitDept = extras.getBoolean("quxiaobumen");
			if(quitDept){
				quitDept();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent openDialogIntent;
		switch(v.getId()) {
		case R.id.btnLeft:
			// At the saved root or before any drill-down the screen closes; deeper, it steps up
			// one level.
			if(currentDeptId.equals(getSavedDeptId())||currentDeptId.equals("")) {
				finish();
			} else {
				refreshDeptList();
			}
			break;
		case R.id.ivSearch:
			Intent intent = new Intent(GroupDeptDetail.this, SearchActivity.class);
			// needAdd and the static searchIndex are set before startActivity so the search screen
			// sees them when it starts.
			intent.putExtra("needAdd", false);
			SearchActivity.searchIndex = 2;
			startActivity(intent);
			break;
		case R.id.btnRight:
			openDialogIntent= new Intent(this, DialogButtom.class);
			// Request code 100; onActivityResult branches on the result code only.
			startActivityForResult(openDialogIntent, 100);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdeptdetail);
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Stepping up returns true to consume the press; at the root finish runs and the event
		// still goes to super.
		if ( keyCode == KeyEvent.KEYCODE_BACK ){
			if(currentDeptId.equals(getSavedDeptId()) || currentDeptId.equals("")) {
				finish();
			} else {
				refreshDeptList();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    Analytics.onPause(this);
	}
	/**
	 * Rebuilds the screen from the saved department on every resume; since onCreate also calls
	 * initViews, the first launch builds it twice.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
		Analytics.onResume(this);
		
		initViews();
	}
	
}
