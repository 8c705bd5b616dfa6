/*
 * Opens the screen for the tapped function tile by comparing the name of the entry at the clicked
 * position in the activity's functionList with fixed Chinese labels. The list must be the one
 * backing the grid's adapter so positions line up; a name matching none of the eight labels opens
 * nothing.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.ReleaseNotes.AllNotes;
import com.belrebex.txl.calendar.CalTaskActivity;
import com.belrebex.txl.email.Email10086;
import com.belrebex.txl.notice.Notice;

class FunctionItemClickListener implements AdapterView.OnItemClickListener {
	final IndivdualCenterActivity activity;
	
	FunctionItemClickListener(IndivdualCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Names are compared exactly with equals, so a label spelled differently in the server's
		// function list leaves its tile with no action.
		if (activity.functionList.get(position).getName().equals("日程管理")) {
			Intent it = new Intent(activity, CalTaskActivity.class);
			activity.startActivity(it);
		} else if (activity.functionList.get(position).getName().equals("事项管理")) {

			Intent it = new Intent(activity, AllNotes.class);
			activity.startActivity(it);

		} else if (activity.functionList.get(position).getName().equals("通知公告")) {

			Intent it = new Intent(activity, Notice.class);
			activity.startActivity(it);

		} else if (activity.functionList.get(position).getName().equals("我的邮箱")) {

			Intent it = new Intent(activity, Email10086.class);
			activity.startActivity(it);
		} else if (activity.functionList.get(position).getName().equals("名片夹")) {
			Intent it = new Intent(activity, BusinessCard.class);
			activity.startActivity(it);
		} else if (activity.functionList.get(position).getName().equals("更换皮肤")) {
			Intent it = new Intent(activity, ChangeSkin.class);
			activity.startActivity(it);
		} else if (activity.functionList.get(position).getName().equals("智能匹配")) {
			Intent it = new Intent(activity, IntelligentMatching.class);
			activity.startActivity(it);
		} else if (activity.functionList.get(position).getName().equals("我的移动")) {
			Intent it = new Intent(activity, MyChinaMobile.class);
			activity.startActivity(it);
		}
		
	}

}
