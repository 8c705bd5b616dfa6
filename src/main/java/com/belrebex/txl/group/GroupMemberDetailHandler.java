/*
 * Handles the reply to a member delete request, code 5, for GroupMemberDetail. Status 200 or 500
 * reloads the list, clears skipNextLoad, restores the normal item listener and refreshes the empty
 * state. Status 900 and any other status only show a toast.
 */
package com.belrebex.txl.group;

import android.os.Handler;
import android.os.Message;

class GroupMemberDetailHandler extends Handler { 
 	final GroupMemberDetail memberDetail; 
 	
 	GroupMemberDetailHandler(GroupMemberDetail memberDetail) { 
 		super(); 
 		this.memberDetail = memberDetail; 
 	} 
 	 
 	public void handleMessage(Message msg) { 
 		// Other request codes are ignored, and the progress indicator stays shown.
 		switch (msg.arg1) { 
 		case 5: 
 			memberDetail.hideProgress(); 
 			switch (msg.arg2) { 
 			case 200: 
 				memberDetail.loadMembers(); 
 				memberDetail.skipNextLoad = false; 
 				GroupMemberDetail.memberList.setOnItemClickListener(memberDetail.itemClickListener); 
 				memberDetail.showToast("删除成功"); 
 				memberDetail.updateEmptyState(); 
 				break; 
 			// Status 500 leaves delete mode like 200 but tells of the failure.
 			case 500: 
 				memberDetail.loadMembers(); 
 				memberDetail.skipNextLoad = false; 
 				GroupMemberDetail.memberList.setOnItemClickListener(memberDetail.itemClickListener); 
 				memberDetail.showToast("删除失败，请稍后再试"); 
 				memberDetail.updateEmptyState(); 
 				break; 
 			case 900: 
 				memberDetail.showToast("网络连接错误"); 
 				break; 
 			default: 
 				memberDetail.showToast("删除失败，请稍后再试"); 
 				break; 
 			} 
 			break; 
 		} 
 	} 
 }
