/*
 * Lets the user pick one department from all the departments in the local contact database and set
 * it as a frequent department. The list reads deptArray through DeptAdapter, and a tapped row
 * stores selectedIndex and selectedDeptId through DeptItemClickListener. The right button sends
 * selectedDeptId through ContactsApi, and the reply goes to ShowAllDeptHandler. The left button
 * closes the screen.
 */
package com.belrebex.txl.group;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;

//全部部门列表
public class ShowAllDept extends BaseActivity {
	private Button leftButton, rightButton;
	private TextView tvTitle;
	private ListView deptList;
	JSONArray deptArray;
	String selectedDeptId;
	/**
	 * -1 matches no row position, so no check image is drawn until a row is tapped.
	 */
	int selectedIndex = -1;
	Handler handler = new ShowAllDeptHandler(this);


	private void initViews(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rightButton = (Button) findViewById(R.id.btnRight);
		leftButton = (Button)findViewById(R.id.btnLeft);
		tvTitle.setText("设置常用部门");
		rightButton.setBackgroundResource(R.drawable.addbt);
		rightButton.setVisibility(View.VISIBLE);
		// The listener fields are set when the activity is constructed, so they are non-null here.
		rightButton.setOnClickListener(addClickListener);
		leftButton.setOnClickListener(closeClickListener);
		deptList = (ListView)findViewById(R.id.all_dept_list);
		leftButton = (Button)findViewById(R.id.btnLeft);
		rightButton=(Button)findViewById(R.id.btnRight);
		//获取数据库中的所有部门
		deptArray = ContactDatabase.getAllDepartments();
		DeptAdapter adapter = new DeptAdapter(ShowAllDept.this, ShowAllDept.this);
		deptList.setAdapter(adapter);
		// The check image comes from selectedIndex in DeptAdapter, not from the list's own checked
		// state.
		deptList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		//列表的单击事件
		deptList.setOnItemClickListener(new DeptItemClickListener(ShowAllDept.this, adapter));
	}

	/**
	 * 保存选择的常用部门，未选择时显示toast
	 */
	private View.OnClickListener addClickListener = new DeptSetClickListener(this);

	private View.OnClickListener closeClickListener = new DeptCloseClickListener(this);
	
	
	public void applyTheme() {
		this.findViewById(R.id.topBar).setBackgroundDrawable(CrashApplication.dingIcon);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		// Replaces the add-button image set in initViews, so the buttons must already be looked
		// up; onCreate calls initViews first.
		rightButton.setBackgroundDrawable(CrashApplication.addBt);
		ContactsApi.applyThemeBackground(ShowAllDept.this,null,(LinearLayout)findViewById(R.id.linear));
	}

	public void applyThemeIfNeeded() {
		String type = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		if(!type.equals("jingdianzhuti")){
			applyTheme();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_alldept);
		initViews();
		applyThemeIfNeeded();
	}


}
