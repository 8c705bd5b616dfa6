/*
 * Activity that shows the user's own department from the contact store. Each onResume reads the
 * saved "deptid", loads that department's members into deptListTwo and its sub-departments into
 * deptListOne, and uses viewFlipper for a person-detail page. Navigation state lives in the static
 * currentDeptId and lastDeptId, in listState, and in which buttons are visible. refreshDeptView,
 * onKeyDown and onResume read those visibilities to decide which list to restore. Click handling
 * is done by separate listener classes that hold this activity. Frequent-contact and department
 * requests go out through HttpClient.postAsync with request codes 2016 to 2018, and their replies
 * arrive on handler.
 */
package com.belrebex.txl.department;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.analytics.agent.Analytics;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.callservice.BootBroadcastReceiver;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.ContactQuery;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.LoadingDialog;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener and handler fields are built by field initializers that pass this, so they exist
 * before onCreate runs, but they must not touch views until initViews has finished.
 */
public class Dept extends Activity{

	/**
	 * Set to this in initViews, and every adapter is built with it, so adapters can only be
	 * created after initViews.
	 */
	Context context = null;
	private Button moreButton = null;
	Button sendSmsButton = null;
	Button frequentButton = null;
	private Button backButton = null;
	Button backFlipButton = null;
	Button backListButton = null;
	TextView titleView = null;
	ImageView deptSearchImage = null;
	private ImageView searchImage = null;
	ViewFlipper viewFlipper = null;
	ListView deptListTwo = null;
	ListView deptListOne = null;
	
	ListAdapter listAdapter = null;
	ListAdapter searchAdapter = null;
	JSONArray cachedDepts = new JSONArray();
	/**
	 * Backs the sub-department view for openSubDept. It starts empty, so openSubDept returns at
	 * once until a list has been loaded.
	 */
	JSONArray currentDepts = new JSONArray();
	/**
	 * Member list that refreshDeptView, goBackOne, onKeyDown and onResume rebuild deptListTwo
	 * from. onResume treats null here, together with an empty allDepts, as nothing loaded yet.
	 */
	JSONArray rootDepts = null;
	/**
	 * Last sub-department list put into deptListOne. Empty means no sub-departments have been
	 * shown yet.
	 */
	JSONArray allDepts = null;
	/**
	 * Brief member list of the department loaded by loadDept. It is restored instead of rootDepts
	 * when the saved department equals lastDeptId.
	 */
	JSONArray personDepts = null;
	/**
	 * Result list built by showSearchResult. It is set to null when search mode is left.
	 */
	JSONArray frequentDepts = null;
	/**
	 * Static flag; when true, the next onResume clears every cached list and adapter and reloads.
	 * It is reset before the reload starts.
	 */
	public static boolean needReload = false;
	/**
	 * Static, so it outlives this instance: the department whose list or title is currently shown.
	 */
	public static String currentDeptId = "";
	/**
	 * Department whose member list was last loaded by loadDept. Comparing it with the saved deptid
	 * tells whether the view is at the user's own department.
	 */
	public static String lastDeptId = "";
	LoadingDialog progressDialog;
	DeptAdapter deptAdapter = null;
	private KeyboardView keyboardView = null;
	Toast toast = null;
	static final AddressBookLogger sHelper = AddressBookLogger.getInstance();
	/**
	 * showSearchResult reads this only in its third branch, which needs a non-empty value.
	 */
	private String keyword = "";
	/**
	 * Passed to fillPersonInfo and to ContactUtils.getDisplayPhone when a frequent contact is
	 * added or removed.
	 */
	String selectedPerson = "";
	/**
	 * Starts as "", not null, so refreshDeptView and onKeyDown take the ContactQuery title branch
	 * unless this is set to null.
	 */
	String deptTitle = "";
	/**
	 * -1 means nothing has been shown yet, and showSearchResult treats it the same as 1.
	 */
	int listState = -1;       //树型 ： 1  ；查询：0

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only inflates and wires the views. Data is loaded in onResume, whose empty allDepts and
		// null rootDepts check then calls loadDept.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept);
		initViews();
	}
	
	/**
	 * Returns the first non-empty "pid" in the array and treats it as the parent of the whole
	 * list, or null when the array is empty or no entry has one. For example,
	 * [{pid:""},{pid:"12"}] gives "12". Throws JSONException if an element is not an object.
	 */
	static String findPid(JSONArray deptArray) throws JSONException{
		String pid=null;
		for(int i=0;i<deptArray.length();i++){
			JSONObject object=deptArray.getJSONObject(i);
			if(StringUtil.isNotEmpty(object.optString("pid"))){
				pid=object.optString("pid");
				break;
			}	
		}
		return pid;
		
	}
	
	private boolean shouldShowDialog(Context context) {
		// Both this and recordDialogTime use the "State" file and the "dialogDisplayTime" key.
		SharedPreferences preferences = context.getSharedPreferences("State", Context.MODE_PRIVATE);
		// A missing key reads as 0, so the first check finds a very large gap and returns true.
		long mLastCreateDialogTime = preferences.getLong("dialogDisplayTime", 0);
		long mCurrentTime = System.currentTimeMillis();
		long mDiffMins = mCurrentTime - mLastCreateDialogTime;
		// Integer division truncates to whole minutes. For example, 9 min 59 s gives 9 and the
		// method returns false; 10 min gives 10 and it returns true.
		mDiffMins = mDiffMins / (1000 * 60);
		if (mDiffMins >= 10) {
			return true;
		}
		return false;
	}
	
	private void recordDialogTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences("State", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("dialogDisplayTime", System.currentTimeMillis());
		// commit writes synchronously, so a shouldShowDialog call right after sees the new time.
		// onPause also calls this, so the 10-minute window restarts each time the screen is left.
		editor.commit();
	}
	
	private void showCustomViewIfDue(){
		if(shouldShowDialog(this)){
			// The time is recorded before scheduling, so another onResume inside the window does
			// not schedule a second launch.
			recordDialogTime(this);
			Intent intent = new Intent();
			intent.putExtra("fromWhere", "dept");
			intent.setClass(this, MyCustomViewActivity.class);
			// DelayedStartTask starts MyCustomViewActivity after 600 ms, with "fromWhere" set to
			// "dept".
			new Timer().schedule(new DelayedStartTask(this, intent), 600L);
		}
	}
	
	private void initViews(){
		moreButton = (Button)findViewById(R.id.more);
		moreButton.setOnClickListener(moreClick);
		// One Toast is created and reused, so later messages replace the text rather than
		// stacking.
		toast = Toast.makeText(this, "",Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		deptListOne = (ListView)findViewById(R.id.deptListViewOne);
	    searchImage = (ImageView)findViewById(R.id.searchimage);
		backListButton = (Button)findViewById(R.id.backlist_dept);
		// The back-to-parent button starts hidden and is shown only when navigation moves below
		// the user's own department.
		backListButton.setVisibility(View.GONE);
		backFlipButton= (Button)findViewById(R.id.qianhuanback);
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		keyboardView = (KeyboardView)findViewById(R.id.keyboard_view);
		sendSmsButton =(Button)findViewById(R.id.myduanxinqunfa);
		frequentButton=(Button)findViewById(R.id.myqianhuan);
		titleView = (TextView)findViewById(R.id.depttitle);
		progressDialog = new LoadingDialog();
		allDepts = new JSONArray();
		context=this;
		
		backFlipButton.setOnClickListener(backFlipClick);
		searchImage.setOnClickListener(new DeptSearchClickListener(this));
		deptListTwo = (ListView)findViewById(R.id.deptListViewTwo);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		deptListTwo.setOnItemClickListener(rootItemClick);
		backButton=(Button)findViewById(R.id.btnback);
		backButton.setOnClickListener(new DeptRefreshClickListener(this));
	
		backListButton.setOnClickListener(new DeptBackClickListener(this));
	}
	
	/**
	 * If the member list is visible, switches to the sub-department list and sets the title.
	 * Otherwise it leaves search mode, or moves up one level through openSubDept, or toggles
	 * between the lists and the person page.
	 */
	public void refreshDeptView(){
		// The user's own department id; an empty value means no department is saved.
		String deptid=getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("deptid", "");
		if(deptListTwo.getVisibility()== View.VISIBLE){
			deptListOne.setVisibility(View.VISIBLE);
			deptListTwo.setVisibility(View.GONE);
			listState = 1;
			if(deptTitle != null){
				try {
					// The back button is hidden when the current department is the user's own,
					// since nothing above it is shown.
					if(currentDeptId.equals(deptid)){
						backListButton.setVisibility(View.GONE);
					}
					titleView.setText(ContactQuery.getDeptNames(currentDeptId).getJSONObject(0).getString("departname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				titleView.setText(ContactDatabase.getDeptName(currentDeptId));
				if(deptid.equals(currentDeptId)){
					backListButton.setVisibility(View.GONE);
				}
			}
		}
		else{
			try {
				findPid(currentDepts);
				// Shown by default here, then hidden again in each branch that finds the user's
				// own department.
				backListButton.setVisibility(View.VISIBLE);
				if(!deptid.equals("")){
					// backFlipButton visible means search mode. With listState 0 the member list
					// is restored: personDepts when at the user's own department, otherwise
					// rootDepts.
					if(backFlipButton.getVisibility()==View.VISIBLE && listState == 0){
						backFlipButton.setVisibility(View.GONE);
						sendSmsButton.setVisibility(View.GONE);
						frequentButton.setVisibility(View.VISIBLE);
						if(deptid.equals(lastDeptId)){
							listAdapter = new GroupMemberAdapter(context, personDepts, false, false);
						}
						else{
							listAdapter = new GroupMemberAdapter(context, this.rootDepts, false, false);
						}
						deptListTwo.setAdapter(listAdapter);
						deptListTwo.setOnItemClickListener(rootItemClick);
						deptListOne.setVisibility(View.GONE);
						deptListTwo.setVisibility(View.VISIBLE);
						return;
					}
					else if(backFlipButton.getVisibility()==View.VISIBLE && listState ==1){
						backFlipButton.setVisibility(View.GONE);
						sendSmsButton.setVisibility(View.GONE);
						frequentButton.setVisibility(View.VISIBLE);
						frequentDepts = null;
						DeptAdapter adapter = new DeptAdapter(context, allDepts);
						deptListOne.setAdapter(adapter);
						deptListOne.setVisibility(View.VISIBLE);
						deptListOne.setOnItemClickListener(deptItemClick);
						return;
					}
					// At the user's own department there is no higher level, so only the back
					// button is hidden.
					if(deptid.equals(currentDeptId)){
						backListButton.setVisibility(View.GONE);
						return;
					}
				}
				else{
					// With no saved department there is nothing to navigate, so it stops here.
					backListButton.setVisibility(View.GONE);
					return;
				}
				// When the sub-department list is showing, going back means moving up one level;
				// otherwise the lists are toggled or the flipper goes back from the person page.
				if(deptListOne.getVisibility()==View.VISIBLE){
					openSubDept();
				}
				else{
					if(deptListTwo.getVisibility()==View.VISIBLE){
						deptListTwo.setVisibility(View.GONE);
						deptListOne.setVisibility(View.VISIBLE);
					}
					else{
						deptListTwo.setVisibility(View.VISIBLE);
						viewFlipper.showPrevious();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies what the person page currently shows into MyDialogStyleBottom's static fields, so it
	 * must run after that page has been filled. Each field takes its text only when its row
	 * container (lr1, lr2, …) is visible, otherwise ""; this keeps a previous person's values from
	 * carrying over. Views are stored into the fields exactly as coded, e.g. tvxuniwang into fax
	 * and duanhao into tertiaryPhone.
	 */
	public void fillPersonInfo(String person){
		TextView tv_Username=(TextView)findViewById(R.id.tvUsername);
		TextView tv_Title=(TextView)findViewById(R.id.tvTitle);
		TextView tv_DepartmentName=(TextView)findViewById(R.id.tvDepartmentName);
		TextView tv_mail = (TextView)findViewById(R.id.tvmail);
		
		Button tv_WorkCellPhone=(Button)findViewById(R.id.tvWorkCellPhone);
		Button tv_WorkPhone=(Button)findViewById(R.id.tvWorkPhone);
		Button tv_virtualNum=(Button)findViewById(R.id.tvxuniwang);
		Button tv_WorkPhone2=(Button)findViewById(R.id.tvWorkPhone2);
		Button tv_virtualNum2=(Button)findViewById(R.id.tvxuniwang2);
		Button tv_PersonalCellPhone=(Button)findViewById(R.id.tvPersonalCellPhone);
		Button tv_ShortNum=(Button)findViewById(R.id.duanhao);
		
		MyDialogStyleBottom.name = tv_Username.getText().toString();
		MyDialogStyleBottom.jobTitle = tv_Title.getText().toString();
		MyDialogStyleBottom.company = tv_DepartmentName.getText().toString();
		
		if(findViewById(R.id.lr1).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.phone = tv_WorkCellPhone.getText().toString();
		}else{
			MyDialogStyleBottom.phone ="";
		}
		if(findViewById(R.id.lr3).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.secondaryPhone = tv_WorkPhone.getText().toString();
		}else{
			MyDialogStyleBottom.secondaryPhone ="";
		}
		if(findViewById(R.id.lr5).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.fax = tv_virtualNum.getText().toString();
		}else{
			MyDialogStyleBottom.fax="";
		}
		
		if(findViewById(R.id.lr8).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.homePhone = tv_WorkPhone2.getText().toString();
		}else{
			MyDialogStyleBottom.homePhone = "";
		}
		if(findViewById(R.id.lr2).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.mobilePhone =  tv_PersonalCellPhone.getText().toString();
		}else{
			MyDialogStyleBottom.mobilePhone ="";
		}
		if(findViewById(R.id.lr9).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.address = tv_virtualNum2.getText().toString();
		}else{
			MyDialogStyleBottom.address = "";
		}
		if(findViewById(R.id.lr7).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.tertiaryPhone = tv_ShortNum.getText().toString();
		}
		else{
			MyDialogStyleBottom.tertiaryPhone ="";
		}
		if(findViewById(R.id.lr6).getVisibility() == View.VISIBLE){
			MyDialogStyleBottom.email =  tv_mail.getText().toString();
		}else{
			MyDialogStyleBottom.email = "";
		}
		// The person identifier passed in is stored as firstName, separate from the displayed
		// name.
		MyDialogStyleBottom.firstName = person;		
	}
	
	/**
	 * Moves up one level. The pid shared by the current list names its parent, and the list
	 * containing that parent is taken from deptCache. Example: entries with pid "12" fetch
	 * deptCache["12"], whose entries have pid "5", so currentDeptId becomes "5" and the title
	 * shows department 5's name.
	 */
	public void openSubDept(){
		if(currentDepts == null || currentDepts.length() <= 0){
			return;
		}
		try {
			String deptId=getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("deptid", "");
			String pid=findPid(currentDepts);
			// A missing cache entry gives null, which skips the adapter step below and makes the
			// next call return at the guard; an entry that is not a JSONArray throws
			// ClassCastException.
			currentDepts = (JSONArray)deptCache.get(pid);
			currentDeptId = pid;
			deptAdapter = new DeptAdapter(context, currentDepts);
			// Reaching the user's own department records it as lastDeptId and returns before the
			// adapter or title is replaced.
			if(deptId.equals(pid)){
				lastDeptId=pid;
				return;
			}
			if(currentDepts!= null && currentDepts.length() > 0){
				currentDeptId = findPid(currentDepts);
				// "000" marks the top level, which gets a fixed title and no back button.
				if(currentDeptId!=null && currentDeptId.equals("000")){
					titleView.setText("所有单位");
					backListButton.setVisibility(View.GONE);
				}
				else {
					backListButton.setVisibility(View.VISIBLE);
					titleView.setText(ContactDatabase.getDeptName(currentDeptId));
					listState = 1;
				}
				if(deptId.equals(currentDeptId)){
					backListButton.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is replaced only when the cache supplied a list, and allDepts follows it so
		// onResume and search exit can rebuild the same list.
		if(currentDepts != null){
			allDepts = currentDepts;
			deptAdapter = new DeptAdapter(context, currentDepts);
			deptListOne.setAdapter(deptAdapter);
			deptListOne.setOnItemClickListener(deptItemClick);
		}
	}
	

	
	/**
	 * Item clicks on the sub-department list.
	 */
	AdapterView.OnItemClickListener deptItemClick = new DeptEntryClickListener(this);

	private View.OnClickListener backFlipClick = new DeptNavigationClickListener(this);
	

	/**
	 * Item clicks on the member list in browse mode.
	 */
	AdapterView.OnItemClickListener rootItemClick = new UserSearchItemClickListener(this);
	
	/**
	 * Set on the member list by goBackOne after the person page is left.
	 */
	AdapterView.OnItemClickListener personItemClick = new DeptSearchItemClickListener(this);


	/**
	 * A non-empty id loads the department's brief members and title with listState 0, then shows
	 * either the members or, in search mode, the search adapter. After that it loads
	 * sub-departments, which replace the member view when any exist. An empty id clears the member
	 * list and shows a placeholder title with the search image.
	 */
	public void loadDept(String deptId){
		if(!deptId.equals("")){
			frequentButton.setVisibility(View.VISIBLE);
			if(deptId!=currentDeptId ){
				try {
					currentDeptId=deptId;
					personDepts = ContactDatabase.getUsersInDeptBrief(deptId);
					lastDeptId = deptId;
					deptListTwo.setOnItemClickListener(rootItemClick);
					listState = 0;	
					frequentButton.setOnClickListener(frequentClick);
					sendSmsButton.setOnClickListener(smsClick);	
					backListButton.setVisibility(View.GONE);
					titleView.setText(ContactQuery.getDeptNames(deptId).getJSONObject(0).getString("departname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				frequentButton.setVisibility(View.VISIBLE);
			}
			listAdapter = new GroupMemberAdapter(context, personDepts, false, false);
			// backFlipButton visible means search mode, so the search results stay and
			// sub-department loading is skipped.
			if(backFlipButton.getVisibility() == View.GONE){
				deptListTwo.setAdapter(listAdapter);
				deptListTwo.setVisibility(View.VISIBLE);
			}
			else if(backFlipButton.getVisibility() == View.VISIBLE){
				deptListTwo.setAdapter(searchAdapter);
				deptListTwo.setVisibility(View.VISIBLE);
				return;
			}
			// onResume assigns deptSearchImage before its calls to loadDept, so it is set when
			// this method is reached from there.
			deptSearchImage.setVisibility(View.GONE);
			// Sub-departments of deptId; the length check below decides which list ends up
			// visible.
			currentDepts = ContactDatabase.getDeptTreeContacts(deptId);
			ContactDatabase.getDeptTreeContacts(deptId);
			currentDeptId = deptId;
			// The sub-department list replaces the member list only when there are sub-departments
			// and AllDept.deptSelectMode is not 1. Otherwise the member list stays visible.
			if(currentDepts.length()>0 && AllDept.deptSelectMode!=1){
				deptAdapter = new DeptAdapter(context, currentDepts);
				allDepts = currentDepts;
				deptListOne.setAdapter(deptAdapter);
				deptListOne.setOnItemClickListener(deptItemClick);
				deptListOne.setVisibility(View.VISIBLE);
				deptListTwo.setVisibility(View.GONE);
				backListButton.setVisibility(View.GONE);
				listState = 1;
			}		
		}	
		else{
			backListButton.setVisibility(View.GONE);
			personDepts = new JSONArray();
			listAdapter = new GroupMemberAdapter(context, personDepts, false, false);
		    deptListTwo.setAdapter(listAdapter);
			deptSearchImage.setVisibility(View.VISIBLE);
			titleView.setText("本部门");
			deptListOne.setVisibility(View.GONE);
			deptListTwo.setVisibility(View.GONE);
			frequentButton.setVisibility(View.GONE);
			hideActionButtons();
		}
	}

	/**
	 * Reads "needPassword" from the "State" preferences, false when absent; onResume uses it to
	 * gate showCustomViewIfDue.
	 */
	public boolean isPasswordNeeded() {
		SharedPreferences prefs = getSharedPreferences("State", Context.MODE_PRIVATE);
		return prefs.getBoolean("needPassword", false);
	}

	/**
	 * Leaves the displayed name and department in BootBroadcastReceiver's static fields, then
	 * dials the text of the duanhao button. The dial handlers below follow the same pattern with
	 * their own buttons.
	 */
	public void callVirtualPhone(View view) {
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Analytics.onEvent(this, "virtualCellPhone", "呼叫短号");
		Button shortNumberBtn = (Button) findViewById(R.id.duanhao);
		String shortNumberStr = shortNumberBtn.getText().toString();
		PhoneActions.dialNumber(this, shortNumberStr);
		
	}
	
	/**
	 * Enters select mode: the flip and SMS buttons are shown, frequent and back are hidden, and
	 * search results replace the list.
	 */
	public void resetToDeptList(){
		System.out.println("111111111111111111");
		// Reached from onActivityResult, which runs before onResume. Clearing this makes the next
		// onResume skip its deptListTwo rebuild, and onResume sets it true again at its end.
		skipRefresh=false;
		String deptId=getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("deptid", "");
		backListButton.setVisibility(View.GONE);
		backFlipButton.setVisibility(View.VISIBLE);
		sendSmsButton.setVisibility(View.VISIBLE);
		frequentButton.setVisibility(View.GONE);
		showSearchResult();
	}
	private OnClickListener moreClick  = new DeptDialogClickListener(this);
	private OnClickListener frequentClick = new DialButtonClickListener(this);

	private OnClickListener smsClick = new SendSmsClickListener(this);

	/**
	 * MyDialogStyleBottom's flags are set outside this activity, and onResume calls this method
	 * after returning. userChoseCommon gates a single action; saveCommonChoice chooses add or
	 * remove and is then flipped, so it always holds the opposite of the last action.
	 * userChoseCommon is cleared so the action runs once.
	 */
	public void handleDialogFlag(){
		if (MyDialogStyleBottom.userChoseCommon) {
			if (MyDialogStyleBottom.saveCommonChoice) {
				addFrequentPhone();
				MyDialogStyleBottom.saveCommonChoice = false;
			} else if (!MyDialogStyleBottom.saveCommonChoice) {
				removeFrequentPhone();
				MyDialogStyleBottom.saveCommonChoice = true;
			}
			MyDialogStyleBottom.userChoseCommon = false;
		}
	}

	/**
	 * Shows the progress dialog, then posts the token as JSON with "frequentPhone=<number>" under
	 * request code 2017. The reply goes to handler, and any exception is only printed.
	 */
	private void addFrequentPhone() {
		JSONObject obj;
		try {
			progressDialog.show("正在设置。。。", this);
			String phoneNumber = ContactUtils.getDisplayPhone(selectedPerson);
			// Falls back to the work phone button text when no display phone is found, including
			// when the lookup returns the literal string "null".
			if (phoneNumber == null || phoneNumber.equals("null")) {
				Button phoneButton = (Button) findViewById(R.id.tvWorkPhone);
				phoneNumber = phoneButton.getText().toString().trim();
			}
			obj = new JSONObject();
			obj.put("token", Validate.token);
			StringBuilder urlBuilder = new StringBuilder();

			// For example, a number of 5551234 gives the parameter string "frequentPhone=5551234".
			urlBuilder.append("frequentPhone").append("=").append(phoneNumber);
			HttpClient.postAsync(AllDept.frequentUserUrl, obj,
					urlBuilder.toString(), 2017, handler);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*删除通讯录常用*/
	private void removeFrequentPhone() {
		// Mirrors addFrequentPhone but posts to unfrequentUserUrl under request code 2018.
		JSONObject obj;
		try {
			progressDialog.show("正在设置。。。", this);
			obj = new JSONObject();
			obj.put("token", Validate.token);
			String phoneNumber = ContactUtils.getDisplayPhone(selectedPerson);
			if (phoneNumber == null || phoneNumber.equals("null")) {
				Button phoneButton = (Button) findViewById(R.id.tvWorkPhone);
				phoneNumber = phoneButton.getText().toString().trim();
			}
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("frequentPhone").append("=").append(phoneNumber);
			HttpClient.postAsync(AllDept.unfrequentUserUrl, obj,
					urlBuilder.toString(), 2018, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the async replies; the codes 2016, 2017 and 2018 tell the department and
	 * frequent-contact requests apart.
	 */
	Handler handler = new DeptMessageHandler(this);
	
	/**
	 * The user's own department id from the "addressbook" preferences, "" when none is saved.
	 */
	public String getDeptId(){
		SharedPreferences deptPreference=getSharedPreferences("addressbook", Context.MODE_PRIVATE);
		return deptPreference.getString("deptid", "");
	}

	/**
	 * Raw map from a department id to a JSONArray list; openSubDept reads it to go up a level and
	 * casts each value to JSONArray.
	 */
	HashMap deptCache = new HashMap();
	
	/**
	 * Leaves the person page. With pendingBack set it only flips back. Otherwise it restores the
	 * member list from rootDepts using personItemClick, and shows the back button only when
	 * lastDeptId is not the user's own department.
	 */
	public void goBackOne(){
		if(pendingBack){
			viewFlipper.showPrevious();
		}
		else{
			viewFlipper.showPrevious();
			frequentButton.setVisibility(View.VISIBLE);
			listAdapter = new GroupMemberAdapter(context, rootDepts, false, false);
			deptListTwo.setAdapter(listAdapter);
			deptListTwo.setOnItemClickListener(personItemClick);
			deptListTwo.setVisibility(View.VISIBLE);
			if(lastDeptId.equals(getDeptId())){
				backListButton.setVisibility(View.GONE);
			}
			else{
				deptListOne.setVisibility(View.GONE);
				backListButton.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private void hideActionButtons() {
		backListButton.setVisibility(View.GONE);	
		backFlipButton.setVisibility(View.GONE);
		sendSmsButton.setVisibility(View.GONE);
	}
	
	/**
	 * Picks the source department by state. listState 1 or -1 uses currentDeptId. listState 0 with
	 * the member list visible uses lastDeptId with multiple choice. listState 0 with a keyword
	 * uses currentDeptId. Otherwise the earlier frequentDepts, possibly null, is reused. The
	 * result then replaces whatever deptListTwo showed.
	 */
	public void showSearchResult(){
		if(listState==1||listState==-1){
			frequentDepts = ContactQuery.getUsersByDeptOrRoot(currentDeptId);
		}
		else if(listState==0 && deptListTwo.getVisibility()==View.VISIBLE){
			// Rows must not take focus themselves, or taps would not reach the list's item click
			// and choice handling.
			deptListTwo.setItemsCanFocus(false);
			// Multiple choice, so members can be ticked for a group message.
			deptListTwo.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			frequentDepts = ContactQuery.getUsersByDeptOrRoot(lastDeptId);
		}
		else if(listState==0 && !keyword.equals("")){
			frequentDepts = ContactQuery.getUsersByDeptOrRoot(currentDeptId);
		}
		searchAdapter = new SelectAllAdapter(context, frequentDepts);
		deptListTwo.setAdapter(searchAdapter);
		deptListTwo.setOnItemClickListener(searchItemClick);
		deptListTwo.setVisibility(View.VISIBLE);
		deptListOne.setVisibility(View.GONE);
	}
	
	private AdapterView.OnItemClickListener deptSelectClick = new CheckItemClickListener(this);
	private AdapterView.OnItemClickListener searchItemClick = new DeptTopItemClickListener(this);

	/**
	 * Branches on resultCode, not requestCode, and expects extras to be present for codes 20 and
	 * 30.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 20 with "qunfa" true re-enters select mode through resetToDeptList.
		if (resultCode == 20) {
			boolean b = data.getExtras().getBoolean("qunfa");
			if (b) {
				resetToDeptList();
			}
		}
		else if(resultCode == 30){
			boolean b = data.getExtras().getBoolean("quxiaobumen");
			if(b){
				requestDeptInfo();
			}
		}
	}
	/**
	 * When true, goBackOne only flips back and leaves the member list as it is.
	 */
	boolean pendingBack;
	/**
	 * Posts just the token, with no parameter string, under request code 2016; the reply goes to
	 * handler.
	 */
	private void requestDeptInfo() {
		JSONObject obj;
		try {
			progressDialog.show("正在设置。。。", this);
			obj = new JSONObject();
			obj.put("token", Validate.token);
			HttpClient.postAsync(AllDept.unfrequentDeptUrl, obj, null,
					2016, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		// Recording here makes the 10-minute window count from when the screen was left.
		recordDialogTime(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			String deptId=getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("deptid", "");
			if(currentDeptId.equals(getDeptId())){
				backListButton.setVisibility(View.GONE);
			}
			// With no saved department the key is handed to ContactUtils, but execution still
			// falls through to the checks below.
			if(deptId.equals("")){
				ContactUtils.onBackKeyPressed(this, keyCode, event);
			}
			// equals on views compares identity, so this is true only when the person page is the
			// flipper's current child.
			if (viewFlipper.getCurrentView().equals(findViewById(R.id.ltPersonInformation))) {
				goBackOne();
			}
			else if(deptListTwo.getVisibility()==View.VISIBLE && backFlipButton.getVisibility()==View.GONE
					&& !deptId.equals(lastDeptId)){
				deptListOne.setVisibility(View.VISIBLE);
				deptListTwo.setVisibility(View.GONE);
				if(deptTitle != null){
					try {
						titleView.setText(ContactQuery.getDeptNames(currentDeptId).getJSONObject(0).getString("departname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					titleView.setText(ContactDatabase.getDeptName(currentDeptId));
					if(deptId.equals(currentDeptId)){
						backListButton.setVisibility(View.GONE);
					}
				}
			}
			else if(deptId.equals(lastDeptId) && sendSmsButton.getVisibility()==View.GONE && backListButton.getVisibility()==View.GONE){
				ContactUtils.onBackKeyPressed(this, keyCode, event);
			}
			else{
				try {
					if(deptListTwo.getVisibility()==View.VISIBLE && sendSmsButton.getVisibility()==View.GONE){
						deptListOne.setVisibility(View.VISIBLE);
						deptListTwo.setVisibility(View.GONE);
						titleView.setText(deptTitle);
					}
					// No saved department, or neither back nor SMS button visible, means there is
					// no inner level left to undo here.
					if(deptId.equals("")||(backListButton.getVisibility()==View.GONE && sendSmsButton.getVisibility()==View.GONE)){
						ContactUtils.onBackKeyPressed(this, keyCode, event);
					}
					else if(backFlipButton.getVisibility()==View.VISIBLE && listState == 0){
						backFlipButton.setVisibility(View.GONE);
						sendSmsButton.setVisibility(View.GONE);
						frequentButton.setVisibility(View.VISIBLE);
						if(deptId.equals(lastDeptId)){
							listAdapter = new GroupMemberAdapter(context, personDepts, false, false);
							backListButton.setVisibility(View.GONE);
						}
						else{	
							listAdapter = new GroupMemberAdapter(context, this.rootDepts, false, false);
							backListButton.setVisibility(View.VISIBLE);
						}
						deptListTwo.setAdapter(listAdapter);
						deptListTwo.setOnItemClickListener(rootItemClick);
						deptListOne.setVisibility(View.GONE);
						deptListTwo.setVisibility(View.VISIBLE);
					}
					else if(backFlipButton.getVisibility()==View.VISIBLE && listState != 0){
						backFlipButton.setVisibility(View.GONE);
						sendSmsButton.setVisibility(View.GONE);
						frequentButton.setVisibility(View.VISIBLE);
						frequentDepts = null;
						deptListTwo.setVisibility(View.GONE);
						deptListOne.setAdapter(new DeptAdapter(context, allDepts));
						deptListOne.setVisibility(View.VISIBLE);
						deptListOne.setOnItemClickListener(deptItemClick);
						backListButton.setVisibility(View.VISIBLE);
						if(currentDeptId.equals(deptId)){
							backListButton.setVisibility(View.GONE);
							titleView.setText(ContactDatabase.getDeptName(deptId));
							if(deptId.equals("000")){
								titleView.setText("所有单位");
							}
						}
					}
					else if(deptId.equals(lastDeptId)&& (!viewFlipper.getCurrentView().equals(findViewById(R.id.ltPersonInformation)))){{
						JSONArray subDepts = ContactDatabase.getDeptTreeContacts(deptId);
						deptAdapter = new DeptAdapter(context, subDepts);
						deptListOne.setAdapter(deptAdapter);
						deptListOne.setVisibility(View.VISIBLE);
						ContactUtils.onBackKeyPressed(this, keyCode, event);
						backListButton.setVisibility(View.GONE);
					}
					}
					else if(deptListOne.getVisibility()==View.VISIBLE){
						openSubDept();
					}
					else{
						if(deptListTwo.getVisibility()==View.VISIBLE){
							deptListTwo.setVisibility(View.GONE);
							deptListOne.setVisibility(View.VISIBLE);
						}
						else{
							deptListTwo.setVisibility(View.VISIBLE);
							viewFlipper.showPrevious();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isPasswordNeeded()){
			showCustomViewIfDue();
		}
		handleDialogFlag();
		Analytics.onResume(this);
		Analytics.onEvent(this, "Dept", "本部门界面");
		String deptId=getDeptId();
		// The token is re-read on each resume so requests sent from this screen use the saved
		// value, or "" if none.
		Validate.token = getSharedPreferences("State", Context.MODE_PRIVATE)
				.getString("token", "");
		deptSearchImage=(ImageView)findViewById(R.id.bumensouci);
		// 150 of 255 makes the search image background about 59 % opaque.
		deptSearchImage.getBackground().setAlpha(150);
		if(needReload){
			needReload = false;
			hideActionButtons();
			deptAdapter=null;
			listAdapter=null;
			searchAdapter=null;
			allDepts = new JSONArray();
			rootDepts=null;
			// The flipper is moved off the person page before the department is reloaded.
			if(viewFlipper.getCurrentView() == findViewById(R.id.ltPersonInformation)){
				viewFlipper.showNext();	
			}
			loadDept(getDeptId());
		}
		else{
			// Nothing loaded yet, which is the case on the first resume after onCreate.
			if(allDepts.length()==0 && rootDepts==null){
				loadDept(getDeptId());
			}
			else if(allDepts.length()!=0&&deptListOne.getVisibility()==View.VISIBLE){
				deptAdapter = new DeptAdapter(context, allDepts);
				deptListOne.setAdapter(deptAdapter);
				deptListOne.setVisibility(View.VISIBLE);
				deptListTwo.setVisibility(View.GONE);
				listState = 1;
			}
			else if(rootDepts!=null&&deptListTwo.getVisibility()==View.VISIBLE&&skipRefresh){
				if(backFlipButton.getVisibility()==View.VISIBLE){
					showSearchResult();
				}
				else if(backFlipButton.getVisibility()==View.GONE){
					listAdapter = new GroupMemberAdapter(context, this.rootDepts, false, false);
					deptListTwo.setAdapter(listAdapter);
				}
			}
		}
		// In member mode the sub-department adapter is refreshed but kept hidden.
		if(listState == 0){
			deptListOne.setAdapter(new DeptAdapter(context, allDepts));
			deptListOne.setVisibility(View.GONE);
		}
		// The dialog fields are refreshed from the person page, and text size uses "type" from
		// "setTextSize", defaulting to 1.
		if (viewFlipper.getCurrentView() == findViewById(R.id.ltPersonInformation)) {
			fillPersonInfo(selectedPerson);
			int fontType = SharedPrefsUtil.getInt(this, "setTextSize", "type", 1);
			ContactUtils.setTextSizeAll(this, fontType);
		}
		// Reset here so only one onResume is skipped after resetToDeptList.
		skipRefresh = true;
	}
	
	private boolean skipRefresh = true;
	boolean pendingLoad = false;
	private String pendingDeptId = "";
	
	/**
	 * Each SMS handler logs an Analytics event and sends to the number shown on its button.
	 */
	public void setShortMessageToPersonalCellPhone(View view){
		Button personalCellPhone=(Button)findViewById(R.id.tvPersonalCellPhone);
		Analytics.onEvent(this, "sendpersonalCellPhon", "发送短信私人手机");
		PhoneActions.sendSms(this, personalCellPhone.getText().toString());
	}
	public void setShortMessageToWorkCellPhone(View view){
		Button workCellPhone=(Button)findViewById(R.id.tvWorkCellPhone);
		Analytics.onEvent(this, "sendworkCellPhone", "发送短信工作手机");
		PhoneActions.sendSms(this, workCellPhone.getText().toString());
	}
	public void setShortMessageToXuniwang(View view){
		Button shortNumber=(Button)findViewById(R.id.duanhao);
		Analytics.onEvent(this, "sendvirtualCellPhone", "发短信短号");
		PhoneActions.sendSms(this, shortNumber.getText().toString());
	}
	public void tvPersonalCellPhone(View view){
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		
		Button personalCellPhone=(Button)findViewById(R.id.tvPersonalCellPhone);
		Analytics.onEvent(this, "personalCellPhone", "呼叫私人手机");
		PhoneActions.dialNumber(this, personalCellPhone.getText().toString());
	}
	
	/**
	 * Unlike the other dial handlers, this one logs no Analytics event.
	 */
	public void tvPersonalPhone(View view){
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Button workCellPhone=(Button)findViewById(R.id.tvPersonalPhone);
		PhoneActions.dialNumber(this, workCellPhone.getText().toString());
	}
	
	public void tvWorkCellPhone(View view){
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Button workCellPhone=(Button)findViewById(R.id.tvWorkCellPhone);
		Analytics.onEvent(this, "workCellPhone", "呼叫工作手机");
		PhoneActions.dialNumber(this, workCellPhone.getText().toString());
	}
	public void tvWorkPhone(View view){
		Button workPhone=(Button)findViewById(R.id.tvWorkPhone);
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Analytics.onEvent(this, "workingPhone", "呼叫工作座机1");
		PhoneActions.dialNumber(this, workPhone.getText().toString());
	}
	
	public void tvWorkPhone2(View view){
		Button workPhone2=(Button)findViewById(R.id.tvWorkPhone2);
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Analytics.onEvent(this, "workPhone2", "呼叫工作座机2");
		PhoneActions.dialNumber(this, workPhone2.getText().toString());
	}
	
	public void tvxuniwang(View view){
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Button shortNum=(Button)findViewById(R.id.tvxuniwang);
		Analytics.onEvent(this, "shortNum", "虚拟网1");
		PhoneActions.dialNumber(this, shortNum.getText().toString());
	}
	
	public void tvxuniwang2(View view){
		TextView usernameField = (TextView) findViewById(R.id.tvUsername);
		TextView departmentField = (TextView) findViewById(R.id.tvDepartmentName);
		String departmentName = departmentField.getText().toString();
		String selectedUser = usernameField.getText().toString();
		BootBroadcastReceiver.pendingDept = departmentName;
		BootBroadcastReceiver.pendingName = selectedUser;
		Button  shortNum2=(Button)findViewById(R.id.tvxuniwang2);
		Analytics.onEvent(this, "shortNum2", "虚拟网2");
		PhoneActions.dialNumber(this, shortNum2.getText().toString());
	}
	
}
