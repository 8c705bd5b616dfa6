/*
 * Offers add, delete, mass-message and cancel buttons to the activity that started it for a
 * result. Add returns code 20 with "add" true, delete 30 with "delete" true, mass message 40 with
 * "sms" true.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;

/**
 * 群组成员操作的底部菜单，通过setResult返回所选操作
 */
public class GroupMemberBottom extends BaseActivity implements View.OnClickListener{
	
	private Button editButton = null;
	private Button massButton = null;
	private Button cancelButton = null;
	//删除
	private Button deleteButton = null;

	
	private void initViews() {
		editButton = (Button) findViewById(R.id.btnEditor);
		editButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.btnEditor_delete);
		deleteButton.setOnClickListener(this);
		massButton = (Button) findViewById(R.id.btnMass);
		massButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Every branch ends here after any setResult, so the result is already set before
	 * closeActivity runs.
	 */
	private void closeActivity(){
		finishActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		// A fresh Intent per click; only the three result branches give it an extra.
		Intent i = new Intent();
		switch(v.getId()) {
		case R.id.btnEditor://添加
			i.putExtra("add", true);
			setResult(20,i);
			closeActivity();
			break;
		case R.id.btnEditor_delete://删除
			i.putExtra("delete", true);
			setResult(30,i);
			closeActivity();
			break;
		// Cancel sets no result, so the caller sees RESULT_CANCELED with no data.
		case R.id.btnCancel:
			closeActivity();
			break;
		case R.id.btnMass://群发
			i.putExtra("sms", true);
			setResult(40,i);
			closeActivity();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdeptbottom);
		initViews();
	}
}
