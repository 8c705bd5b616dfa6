/*
 * Small chooser screen that reports the pick back to its caller: edit sets result code 20 with
 * extra add=true, delete sets 30 with delete=true, and cancel closes without setting a result.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;

/**
 * 我的_移动名片
 * 
 *
 */
public class BusinessCardButtom extends BaseActivity implements View.OnClickListener {
	private Button editButton = null;
	private Button cancelButton = null;
	private Button deleteButton = null;
	
	private void initViews(){
		editButton = (Button) findViewById(R.id.btnEditor);
		editButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.btnEditor_delete);
		deleteButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}
	
	private void closeActivity(){
		finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click, but only the edit and delete branches attach it as the
		// result before closing.
		Intent returnIntent = new Intent();
		switch(v.getId()){
			case R.id.btnEditor:{
				returnIntent.putExtra("add", true);
				setResult(20,returnIntent);
				closeActivity();
				break;
			}
			case R.id.btnEditor_delete:{
				returnIntent.putExtra("delete", true);
				setResult(30,returnIntent);
				closeActivity();
				break;
			}
			case R.id.btnCancel:{
				closeActivity();
				break;
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_buttom);
        initViews();
    }
}
