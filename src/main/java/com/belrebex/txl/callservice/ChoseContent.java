/*
 * Settings screen with three checkboxes and a switch image, all backed by booleans in the private
 * "save" preferences file. onCreate reads the stored values, shows them in the views, and only
 * then attaches listeners that receive this activity. saveBoolean writes one key back to the same
 * file.
 */
package com.belrebex.txl.callservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belrebex.txl.R;

public class ChoseContent extends Activity{

	boolean companyNameChecked;
	boolean departmentNameChecked;
	boolean jobNameChecked;
	/**
	 * The initializer value of true never shows, because onCreate overwrites it with the stored
	 * value, or false when none is stored.
	 */
	boolean needShow = true;
	public void saveBoolean(String key,boolean checked) {
		SharedPreferences share = getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, checked);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_content);
		CheckBox companyName = (CheckBox) findViewById(R.id.box01);
		CheckBox departmentName = (CheckBox) findViewById(R.id.box02);
		CheckBox jobName = (CheckBox) findViewById(R.id.box03);
		ImageView showbtn = (ImageView) findViewById(R.id.showbtn);

		SharedPreferences share = getSharedPreferences("save", Context.MODE_PRIVATE);
		companyNameChecked = share.getBoolean("companyName", false);
		// Any code writing this setting must use this exact key spelling, or the read falls back
		// to false.
		departmentNameChecked = share.getBoolean("departnmentName", false);
		jobNameChecked = share.getBoolean("jobName", false);
		needShow = share.getBoolean("needShow", false);
		// Each if/else pair amounts to setChecked with the stored boolean.
		if (companyNameChecked) {
			companyName.setChecked(true);
		} else if (companyNameChecked == false) {
			companyName.setChecked(false);
		}
		if (departmentNameChecked) {
			departmentName.setChecked(true);
		} else if (departmentNameChecked == false) {
			departmentName.setChecked(false);
		}
		if (jobNameChecked) {
			jobName.setChecked(true);
		} else if (jobNameChecked == false) {
			jobName.setChecked(false);
		}
		if (needShow) {
			showbtn.setImageResource(R.drawable.switch_on);
		} else if (needShow == false) {
			showbtn.setImageResource(R.drawable.switch_off);
		}

		// Listeners are attached after the restore, so the setChecked calls above do not fire
		// them.
		companyName
				.setOnCheckedChangeListener(new CompanyNameCheckListener(ChoseContent.this));
		departmentName
				.setOnCheckedChangeListener(new DepartmentNameCheckListener(
						ChoseContent.this));
		jobName.setOnCheckedChangeListener(new JobNameCheckListener(
				ChoseContent.this));
		showbtn.setOnClickListener(new ShowSwitchClickListener(
				ChoseContent.this, showbtn));
	}

}
