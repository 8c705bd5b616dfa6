/*
 * Shows one group's members, taking the group name from the "groupName" extra and the member ids
 * from a JSON array stored under "groupMember" for that name. loadMembers turns those ids into
 * contact rows for GroupMemberAdapter. The right button then moves through three states: manage,
 * which enters delete mode; finish, which posts the collected phone numbers for removal; and back
 * to a reload. skipNextLoad stops onResume from replacing the delete-mode adapter. deleteFlag
 * blocks back navigation until the delete is finished.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.QunfaInSearchDept;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示群组人员列表
 */
public class GroupMemberDetail extends BaseActivity implements View.OnClickListener {

	private final static AddressBookLogger logger = AddressBookLogger.getInstance();
	

	private RelativeLayout qunfaMsgLayout = null;
	private RelativeLayout mainGroupLayout = null;

	private Button addMember = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private ImageView searchButton;

	public static ListView memberList = null;
	String groupId;
	String groupName;
	/**
	 * Static, so it is shared by all instances; loadMembers resets it to false, and the back
	 * button and back key refuse to leave while it is true.
	 */
	public static boolean deleteFlag = false;
	JSONArray memberArray;
	List memberIds;
	GroupMemberAdapter memberAdapter;
	// 是否跳过下次加载
	public boolean skipNextLoad = false;

	/**
	 * Receives the reply to the member-removal request posted by deleteSelectedMembers.
	 */
	Handler deleteHandler = new GroupMemberDetailHandler(this);


    /**
     * 初始化界面部分
     */
	private void initViews(){
		//设置中间标题
        Intent intent = getIntent();
        messageView = (TextView) findViewById(R.id.tvTitle);
		groupName = intent.getStringExtra("groupName");
		messageView.setText(groupName);
		
		//设置左按钮
		leftButton = ((Button) findViewById(R.id.btnLeft));
		leftButton.setOnClickListener(this);
		
		//设置右按钮
		rightButton = ((Button) findViewById(R.id.btnRight));
		rightButton.setOnClickListener(this);
		
		//添加群成员
		addMember = ((Button) findViewById(R.id.ivAddMember));
		addMember.setOnClickListener(this);
		
		//搜索群成员
		searchButton = (ImageView) findViewById(R.id.ivSearch);
		searchButton.setOnClickListener(this);
		
		mainGroupLayout = (RelativeLayout) findViewById(R.id.rlAddMember);
		qunfaMsgLayout = (RelativeLayout) findViewById(R.id.rlMemberDetail);
		qunfaMsgLayout.setOnClickListener(new GroupMemberAddClickListener(this));
		
		//群成员列表
		memberList = (ListView)findViewById(R.id.lvMainList);
		// btnRight is registered with this activity, but onClick has no case for it, so it does
		// nothing until loadMembers gives it its own listener.
		memberList.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 列表项点击
	 */
	AdapterView.OnItemClickListener itemClickListener= new GroupMemberItemClickListener(this);

	
	/**
	 * 进入添加群成员
	 */
	private void startAddMember() {
		Intent intent = new Intent(GroupMemberDetail.this,GroupAddMember.class);
		intent.putExtra("groupName", messageView.getText().toString());
		intent.putExtra("where", "group");
		startActivity(intent);
	}


	/**
	 * 加载群成员列表
	 */
	public void loadMembers() {
		try {
			// Clears the shared phone list that deleteSelectedMembers later sends, so numbers from
			// an earlier delete pass are not resent.
			GroupMemberAdapter.phoneNumbers = "";
			deleteFlag = false;

			// An empty stored string skips the whole block, leaving the layouts as they are;
			// updateEmptyState then shows the empty layout.
			String memberString = SharedPrefsUtil.getString(this, "groupMember", groupName, "");
			//如果组不为空
			if (!memberString.equals("")) {
				JSONArray ja = new JSONArray(memberString);
				memberIds = new ArrayList();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					String idStr = obj.optString("id");
					// For example, a stored value of [{"id":"12"},{"id":"7"}] gives memberIds [12,
					// 7]. A non-numeric id throws, and the catch below leaves the previous adapter
					// in place.
					memberIds.add(Integer.parseInt(idStr));
				}
				memberArray = ContactDatabase.getContactsByIds(memberIds);
				memberAdapter = new GroupMemberAdapter(GroupMemberDetail.this,
						memberArray, false, false);
				memberList.setAdapter(memberAdapter);
				memberList.setOnItemClickListener(itemClickListener);
				//显示成员列表布局
				qunfaMsgLayout.setVisibility(View.VISIBLE);
				mainGroupLayout.setVisibility(View.GONE);

				rightButton.setVisibility(View.VISIBLE);
				if(com.belrebex.txl.alldepartment.DeptAdapter.isDefaultTheme(this)){
					rightButton.setBackgroundDrawable(CrashApplication.btnGroupManage);
				}else{
					rightButton.setBackgroundResource(R.drawable.btn_group_guanli);
				}
				// Replaces any earlier right-button listener, so a reload always returns the
				// button to the manage state.
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						enterDeleteMode();

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * 
	 *  删除组员
	 */
	public void enterDeleteMode() {
		// Set before onResume runs again, so returning to this screen keeps the delete-mode
		// adapter instead of reloading the plain list.
		skipNextLoad = true;
		memberAdapter = new GroupMemberAdapter(GroupMemberDetail.this, memberArray, false, skipNextLoad ,groupName);
		memberList.setAdapter(memberAdapter);
		// Row taps are switched off while members are being picked for deletion.
		memberList.setOnItemClickListener(null);

		if(com.belrebex.txl.alldepartment.DeptAdapter.isDefaultTheme(this)){
			rightButton.setBackgroundDrawable(CrashApplication.finishBt);
		}else{
			rightButton.setBackgroundResource(R.drawable.finishbt);
		}

		// The second tap on the right button submits the deletion.
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSelectedMembers();

			}
		});
	}

	/**
	 * 响应群成员删除事件
	 *
	 */
	public void deleteSelectedMembers() {
		// Only a phone string longer than 8 characters counts as a deletion; anything shorter just
		// reloads the list and leaves delete mode.
		if(GroupMemberAdapter.phoneNumbers.length() > 8) {
			// 有删除, 发送删除请求
	        try {
	        	showLoading();
	        	Analytics.onEvent(GroupMemberDetail.this, "DeleteGroupMember", "删除组员");
	            JSONObject params = new JSONObject();
	            //用户令牌
                params.put("token", Validate.token);
                //组ID
                String groupId = SharedPrefsUtil.getString(this, "groupId", groupName, "");
                // The id comes from preferences keyed by group name, not from the groupId field.
                params.put("groupId", groupId);
                //需要删除成员的手机
                params.put("phones", GroupMemberAdapter.phoneNumbers);
                // The result arrives later on deleteHandler; this method does not refresh the list
                // itself.
                HttpClient.postAsync(ContactsApi.removeUserUrl, params, null, 5, deleteHandler);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
        } else {
        	//没删除
        	loadMembers();
        }
	}


	public void startAddMemberWithName() {
		Intent intent = new Intent(GroupMemberDetail.this,GroupAddMember.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("where", "group");
		startActivity(intent);
	}
	
	
	/**
	 * 群短信发送
	 */
	public void sendGroupSms() {
		Intent intent = new Intent(GroupMemberDetail.this,QunfaInSearchDept.class);
		intent.putExtra("from", "group");
		intent.putExtra("member", SharedPrefsUtil.getString(this, "groupMember", groupName, ""));
		startActivity(intent);
	}
	
	/**  如果群成员为空的话就显示空白布局
	 * 
	 */
	public void updateEmptyState() {
		String memberString = SharedPrefsUtil.getString(this, "groupMember",groupName, "");
		// Also catches the "[]" case, which loadMembers treats as a group and shows with an empty
		// member layout; this check overrides that and shows the empty layout instead.
		if (memberString.equals("[]") || memberString.length() == 0|| memberString.equals("")) {
			qunfaMsgLayout.setVisibility(View.GONE);
			mainGroupLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}

	}

	
	public void applyTheme() {
		ContactsApi.applyThemeButton(this, addMember);
		(((RelativeLayout) findViewById(R.id.topBar))).setBackgroundDrawable(CrashApplication.dingIcon);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		rightButton.setBackgroundDrawable(CrashApplication.btnGroupManage);
		ContactsApi.applyThemeColors(this, (RelativeLayout) findViewById(R.id.rlSearch),null,null,null,null);
		ContactsApi.applyThemeBackground(this,(RelativeLayout)findViewById(R.id.rela), null);

		
	}

	public void applyThemeIfNeeded() {
		String type = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		// Any stored value other than this one, including the empty default, applies the custom
		// theme.
		if(!type.equals("jingdianzhuti")){
			applyTheme();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmemberdetail);
		// initViews has to run first because loadMembers and updateEmptyState use the list, the
		// layouts and the right button it looks up.
		initViews();
	    loadMembers();
		updateEmptyState();
		applyThemeIfNeeded();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result code picks the action, and a matching boolean extra must be true for it to
		// run: 20 with "add" opens add-member, 30 with "delete" enters delete mode, 40 with "sms"
		// opens group SMS.
		switch (resultCode) {
		case 20:
			Bundle bundle = intent.getExtras();
			boolean delete = bundle.getBoolean("add");
			if(delete){
				logger.logInfo("into add");
				startAddMemberWithName();
			}
			
			break;
		case 30:
			bundle = intent.getExtras();
			delete = bundle.getBoolean("delete");
			if(delete){
				logger.logInfo("into delete");
				enterDeleteMode();
			}
			break;
		case 40:
			bundle = intent.getExtras();
			delete = bundle.getBoolean("sms");
			if(delete){
				logger.logInfo("into sms");
				sendGroupSms();
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivSearch:
			//信息查询界面
			Intent intent = new Intent(GroupMemberDetail.this, SearchActivity.class);
			intent.putExtra("from", "group");
			intent.putExtra("groupName", groupName);
			// Sets a static field on SearchActivity before starting it, so that screen sees index
			// 1 when it opens.
			SearchActivity.searchIndex = 1;
			startActivity(intent);
			break;
		case R.id.ivAddMember:
			//添加组员
			startAddMember();
			break;
		// The left button cannot leave the screen while a deletion is pending.
		case R.id.btnLeft:
			//判断是否是删除状态
			if(deleteFlag){
				showToast("请先完成删除");
			}else{
				finishActivity(this);
			}
			break;
		default:
			break;
		}
		
	}

	

	

   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed with a toast while deleting; otherwise the activity finishes and false
		// is returned. Other keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
				if(deleteFlag){
					showToast("请先完成删除");
					result = true;
					
				}else{
					finish();
				}
		}else result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// skipNextLoad is read once and then cleared below, so only the resume right after
		// enterDeleteMode skips the reload.
		if (!skipNextLoad) {
			loadMembers();
		}
		updateEmptyState();
		skipNextLoad = false;
	}


}
