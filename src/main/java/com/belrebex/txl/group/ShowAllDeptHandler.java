/*
 * Handles the reply to request 2013 on the ShowAllDept screen. Status 200 saves selectedDeptId
 * under "deptid" in the "addressbook" preferences and closes the screen; any other status shows a
 * failure toast and the screen stays open.
 */
package com.belrebex.txl.group;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.utils.SharedPrefsUtil;

class ShowAllDeptHandler extends Handler { 
 	final ShowAllDept showAllDeptActivity; 
 	
 	ShowAllDeptHandler(ShowAllDept showAllDeptActivity) { 
 		super(); 
 		this.showAllDeptActivity = showAllDeptActivity; 
 	} 
 	 
 	public void handleMessage(Message msg) { 
 		switch (msg.arg1) { 
 		case 2013: 
 			showAllDeptActivity.hideProgress(); 
 			switch (msg.arg2) { 
 			case 200: 
 				showAllDeptActivity.showToast("设置成功"); 
 				// The setting is written only after a success, so a failed request leaves the
 				// stored value unchanged.
 				SharedPrefsUtil.putString(showAllDeptActivity, "addressbook", "deptid",showAllDeptActivity .selectedDeptId); 
 				showAllDeptActivity.finish(); 
 				break; 
			default: 
				showAllDeptActivity.showToast("添加失败"); 
				break; 
			} 
 		} 
 	} 
 }
