/*
 * Lets the user tick contacts from a department list, then, by the "where" extra, posts them to a
 * group, hands them to the note screen or saves them as frequent contacts. Ticks live in
 * DeptMemberAdapter.checkedStates keyed by row: row 0 is select-all and member j is row j + 1.
 * toggleSelection writes them, appendSelected turns ticked rows into {"id": n} objects, and the
 * save and submit paths build on that. GroupChosenMember.chosenArray is shared static state that
 * onResume turns back into ticks.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.ReleaseNotes.AddNewNote;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.DeptMemberAdapter;
import com.belrebex.txl.adapter.DeptMemberHolder;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddMember extends BaseActivity implements View.OnClickListener{

	private Button leftButton = null;
	private  Button rightButton = null;
	private ListView listView = null;
	/**
	 * Department code given to loadMembers in initViews.
	 */
	private String groupCode = "000";
	private JSONArray members = null;
	TextView allCountView;
	TextView chosenCountView;
	//屏幕下方弹框按钮
	LinearLayout bottomLayout;
	//群名
	String groupName;
	//从哪个activity启动
	private String where;
	/**
	 * Set by buildWorkcellList to the selected {"id": n} objects, rebuilt on each call.
	 */
	JSONArray memberArray;
	private PopupWindow popupWindow;//点击搜索时弹出的下方popupWindow
	
	DeptMemberAdapter adapter = null;
	/**
	 * Three members give size 4: checking row 0 sets rows 0–3 true; unchecking row 2 then makes
	 * the scan fail and row 0 false; re-checking row 2 makes it pass and row 0 true. With no
	 * members the scan is empty, so row 0 always ends checked.
	 */
	public static void toggleSelection(View view, int position){
		DeptMemberHolder holder = (DeptMemberHolder)view.getTag();

		holder.checkBox.toggle();
		DeptMemberAdapter.checkedStates.put(position, holder.checkBox.isChecked());
		int size = DeptMemberAdapter.members.length() + 1;
		//点击全选，将所有人设为与全选相同的状态
		if(position == 0){
			if((Boolean)DeptMemberAdapter.checkedStates.get(0)){
				for(int i = 0; i < size; i++){
					DeptMemberAdapter.checkedStates.put(i, true);
				}
			} else{
				for(int i = 0; i < size; i++){
					DeptMemberAdapter.checkedStates.put(i, false);
				}
			}
		}
		boolean isAllSel = true;
		//检查是否所有人都已选中
		for(int i = 1; i < size; i++){
			if(!(Boolean)DeptMemberAdapter.checkedStates.get(i)){
				isAllSel = false;
				break;
			}
		}
		// After a tap on row 0 every row already holds that row's new state, so row 0 is only
		// cleared for member taps.
		if(isAllSel) {
			DeptMemberAdapter.checkedStates.put(0, true); 
		} else if(position > 0) {
			DeptMemberAdapter.checkedStates.put(0, false);
		}
	}
	/**
	 * where.equals is called unguarded, so the launching Intent must carry "where"; groupName is
	 * read only for "group", and later preference keys use it.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		Intent intent = getIntent();
		where = intent.getStringExtra("where");
		
		messageView = (TextView) findViewById(R.id.tvTitle);
		
		if(where.equals("group")) {
			groupName = intent.getStringExtra("groupName");	
			messageView.setText(groupName);
		} else {
			messageView.setText("选择人员");
		}
		
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.addbt);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchIcon.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.lvMainList);
		
		members = loadMembers(groupCode);
		adapter = new DeptMemberAdapter(this, members);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupAddMemberItemClickListener(this));
	}
	/**
	 * Only initViews calls it; the result becomes members and the adapter's data.
	 */
	protected JSONArray loadMembers(String dept) {
		return ContactDatabase.getDeptContactsRecursive(dept);
	}
	
	/**
	 * 将被勾选人员的id追加到groupArray中
	 * @param groupArray
	 * @return
	 */
	public JSONArray appendSelected(JSONArray groupArray) {
		JSONArray array = new JSONArray();
		try {
			// Skips the select-all row and maps row i to member i - 1, appending to and returning
			// the caller's own array so it can merge into existing entries. Example: rows 2 and 3
			// ticked over members with ids 4, 8, 9 append ids 8 and 9.
			for(int i = 1; i < DeptMemberAdapter.checkedStates.size(); i++) {
				if((Boolean)DeptMemberAdapter.checkedStates.get(i)) {
					JSONObject obj = new JSONObject();
					obj.put("id", DeptMemberAdapter.members.getJSONObject(i - 1).optInt("id"));
					groupArray.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupArray;
	}
	
	/**
	 * Stores ids as a JSON array under the "groupMember" preferences keyed by groupName. When
	 * something is already saved, saved and new ids are merged through a HashSet, so duplicates
	 * drop and order is lost: saved 5, 7 plus ticked 7, 9 become {5, 7, 9}. finish runs only if
	 * nothing threw.
	 */
	public void saveGroupMembers() {
		try {
			JSONArray deduped;
			String savedMembers = SharedPrefsUtil.getString(this, "groupMember", groupName, "") ;
			if(savedMembers.equals("")){
				JSONArray selected = new JSONArray();
				selected = appendSelected(selected);
				SharedPrefsUtil.putString(this, "groupMember", groupName, selected.toString());
			} else if(!savedMembers.equals("")){
				JSONArray merged = new JSONArray(savedMembers);
				merged = appendSelected(merged);
				Set<Integer> idSet = new HashSet<Integer>();
				for(int i = 0; i < merged.length(); i++){
					idSet.add(merged.getJSONObject(i).optInt("id"));
				}
				List<Integer> idList = new ArrayList<Integer>(idSet);
				deduped = new JSONArray();
				for(int integer : idList){
					JSONObject obj = new JSONObject();
					obj.put("id", integer);
					deduped.put(obj);
				}
				SharedPrefsUtil.putString(this, "groupMember", groupName, deduped.toString());
			}
			finish();
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 收集被选中人员的工作手机号，以逗号分隔
	 * @return String
	 */
	public String buildWorkcellList() {
		// Joins the decrypted workcell of each ticked contact with trailing commas, e.g. "a,b,",
		// skipping empty ones; a JSONException, such as an id whose lookup array is empty, ends
		// the loop and returns what was built.
		StringBuilder workcellList = new StringBuilder();
		try {
			memberArray = new JSONArray();
			//将被选中的人员赋给memberArray
			memberArray = appendSelected(memberArray);
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject contact = ContactDatabase.getContactById(
						memberArray.getJSONObject(i).optInt("id")).getJSONObject(0);
				String workcell = contact.optString("workcell");
				if(!workcell.equals("")){
					workcellList.append(NumberConfusedUtil.decryptIfValid(contact.optString("workcell")) + ",");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return workcellList.toString();
	}
	
	
	
	/**
	 * The literal text "null" counts as no value, like null and the empty string.
	 */
	public boolean isValidText(String text) {
		if(text != null && !text.equals("null") && text.length() > 0){
			return true;
		}
		return false;
	}
	
	ImageView searchIcon;
	/**
	 * Builds the popup without showing it and binds the count views that showPopupWindow and
	 * onResume use, so it must run in onCreate. Being unfocusable, it leaves key events such as
	 * back to this activity.
	 */
	public void initPopupWindow(){
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pop_window_group_search,
				null);
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setContentView(layout);
		allCountView = (TextView)layout.findViewById(R.id.all_num);
		chosenCountView = (TextView)layout.findViewById(R.id.chose_num);
		bottomLayout = (LinearLayout)layout.findViewById(R.id.lin02_pop);
	}
	Handler handler = new GroupAddMemberHandler(this);
	/**
	 * Picks one number per ticked contact in order workcell, virtualCellPhone, privatecell,
	 * homephone; all but virtualCellPhone pass through decryptIfValid, and a contact with none
	 * adds nothing. The group id comes from the "groupId" preferences keyed by groupName. With
	 * nothing ticked only a toast is shown.
	 */
	public void submitAddMembers(){
		JSONArray groupArray = new JSONArray();
		groupArray = appendSelected(groupArray);
		if(groupArray.length() > 0) {
			
			try {
				showLoading();
				String phones = "";
				 for(int i = 0; i < groupArray.length(); i++){
					 JSONObject contact = ContactDatabase.getContactById(groupArray.getJSONObject(i).optInt("id")).getJSONObject(0);
					 if(isValidText(contact.optString("workcell"))){
						 phones += NumberConfusedUtil.decryptIfValid(contact.optString("workcell")) + ",";
					 } else if(isValidText(contact.optString("virtualCellPhone"))){
						 phones += contact.optString("virtualCellPhone") + ","; 
					 } else if(isValidText(contact.optString("privatecell"))){
						 phones +=NumberConfusedUtil.decryptIfValid( contact.optString("privatecell")) + ",";
					 } else if(isValidText(contact.optString("homephone"))){
						 phones += NumberConfusedUtil.decryptIfValid( contact.optString("homephone")) + ",";
					 }
				}
				Analytics.onEvent(GroupAddMember.this, "AddGroupMember", "添加组员");		
				JSONObject obj = new JSONObject();
				String groupId = SharedPrefsUtil.getString(this, "groupId", groupName, "") ;
				obj.put("token", Validate.token);
				obj.put("groupId", groupId);
				obj.put("phones", phones);
				Log.i("tu", "phones = " + phones);
				// Request code 4 lets the handler tell this reply apart from the frequent-phones
				// reply.
				HttpClient.postAsync(ContactsApi.addUsersUrl, obj,null,4, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			showToast("先添加人员");
		}
	}
	/**
	 * 显示下方的人数弹框
	 */
	public void showPopupWindow(){
		
		// The chosen count resets to zero on each show; onResume overwrites it from chosenArray.
		popupWindow.showAtLocation((View) findViewById(R.id.all_add_rela), Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);
		
		allCountView.setText("一共" + members.length() + "人");
		chosenCountView.setText("已选0人");
		
		bottomLayout.setOnClickListener(new ChooseMemberClickListener(this));	
	}
	
	
	public void applyTheme() {
	        RelativeLayout title = (RelativeLayout)findViewById(R.id.topBar);
	        title.setBackgroundDrawable(CrashApplication.dingIcon);
	        leftButton.setBackgroundDrawable(CrashApplication.backBt);
	        rightButton.setBackgroundDrawable(CrashApplication.addBt);
	        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rlSearch);
		    ContactsApi.applyThemeColors(this, relativeLayout, null, null, null, null);
		    RelativeLayout relativeLayout2 = (RelativeLayout)findViewById(R.id.all_add_rela);
                    ContactsApi.applyThemeBackground(this, relativeLayout2, null);
	}

	/**
	 * Skips the theme only when the stored theme equals "jingdianzhuti".
	 */
	public void applyThemeIfNeeded(){
           if(!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")){
                applyTheme();
           }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLeft:
			popupWindow.dismiss();
			if(where.equals("note")) {
				// Hands over the array object itself; clearing elsewhere replaces chosenArray and
				// leaves this reference intact.
				AddNewNote.selectedMembers = GroupChosenMember.chosenArray;
			} else {
				// Otherwise the shared selection is reset so the next visit starts unticked.
				GroupChosenMember.chosenArray = new JSONArray();
			}
			finishActivity(this);
			break;
		case R.id.btnRight:
			// Any where value other than the three handled does nothing.
			if(where.equals("group")) {
				submitAddMembers();
			} else if(where.equals("note")) {
				AddNewNote.selectedMembers = GroupChosenMember.chosenArray;
				finish();
			} else if(where.equals("usual")) {
				showProgress("正在保存常用联系人。。。");
				ContactsApi.getFrequentPhones(handler, buildWorkcellList());
			}
			break;
		case R.id.ivSearch:
			showPopupWindow();
			openActivity(this, SearchStaffForAddMember.class);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmemberadd);
		initViews();
		initPopupWindow();
		
		applyThemeIfNeeded();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if ( keyCode == KeyEvent.KEYCODE_BACK ){
			popupWindow.dismiss();
			// Back always clears the shared selection, even from the note screen, and the event
			// still reaches super.
			GroupChosenMember.chosenArray = new JSONArray();
			finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Rebuilds ticks from chosenArray: with chosen id 12 over members 7 and 12, rows 0–2 clear and
	 * row 2 is set. Row 0 is never re-ticked here, and the label counts chosenArray entries, not
	 * ticked rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(GroupChosenMember.chosenArray != null && GroupChosenMember.chosenArray.length() > 0){
			try {
				int size = DeptMemberAdapter.members.length() + 1;
				//先清空所有勾选状态
				for(int i = 0; i < size; i++){
					DeptMemberAdapter.checkedStates.put(i, false);
				}
				//按已选人员恢复勾选
				for(int i = 0; i < GroupChosenMember.chosenArray.length(); i++){
					int chosenUserId = GroupChosenMember.chosenArray.getJSONObject(i).optInt("id");
					// checkedStates is keyed by row: member j is row j + 1.
					for(int j = 0; j < DeptMemberAdapter.members.length(); j++){
						if(DeptMemberAdapter.members.getJSONObject(j).optInt("id") == chosenUserId){
							DeptMemberAdapter.checkedStates.put(j + 1, true);
						}
					}
				}
				adapter.notifyDataSetChanged();
				chosenCountView.setText("已选" + GroupChosenMember.chosenArray.length() + "人");
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		} else if(GroupChosenMember.chosenArray.length() == 0){
			int size = DeptMemberAdapter.members.length() + 1;
			//清空所有勾选状态
			for(int i = 0; i < size; i++){
				DeptMemberAdapter.checkedStates.put(i, false);
			}
			adapter.notifyDataSetChanged();
			chosenCountView.setText("已选" + GroupChosenMember.chosenArray.length() + "人");
		}
		Log.i("tu", "GroupChosenMember.chosenArray = " +GroupChosenMember.chosenArray.toString() );
	}
	
}
