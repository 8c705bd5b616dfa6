/*
 * Lists the static chosenArray, the selection GroupAddMember also reads, clears and hands to
 * AddNewNote, so both screens share one array. The back button only closes the screen.
 */
package com.belrebex.txl.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.adapter.ChosenMemberAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;

public class GroupChosenMember extends BaseActivity implements View.OnClickListener{
	Button leftButton;
	TextView titleView;
	/**
	 * Static, so it refers to the list of the last-created instance.
	 */
	public static ListView chosenListView;
	/**
	 * Starts empty; GroupAddMember clears it by assigning a new array rather than emptying this
	 * one.
	 */
	public static JSONArray chosenArray = new JSONArray();
	
	public void applyTheme() {
	        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.top_bar_chosen);
	        relativeLayout.setBackgroundDrawable(CrashApplication.dingIcon);
	        RelativeLayout relativeLayout2 = (RelativeLayout)findViewById(R.id.rela);
                ContactsApi.applyThemeBackground(this, relativeLayout2, null);
                leftButton.setBackgroundDrawable(CrashApplication.backBt);
	        
	        
	}
	public void applyThemeIfNeeded(){
	           // Theme drawables are skipped only when the stored theme equals "jingdianzhuti".
	           if(!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")){
	                applyTheme();
	           }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chosen_member);
		
		leftButton = (Button) findViewById(R.id.btnLeft);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("已选");
		chosenListView = (ListView) findViewById(R.id.chosen_list);
		// The adapter is built once per onCreate, from whatever array chosenArray holds then.
		ChosenMemberAdapter adapter = new ChosenMemberAdapter(this, chosenArray);
		chosenListView.setAdapter(adapter);
		leftButton.setOnClickListener(this);
		applyThemeIfNeeded();
	}

}
