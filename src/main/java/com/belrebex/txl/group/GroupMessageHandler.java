/*
 * Handles replies to the group screen's network requests. msg.arg1 names the request: 1 create, 2
 * delete, 3 rename, 6 group list, 7 members, and 5920 applies the theme. msg.arg2 carries the
 * status, where 200 is success, 900 gives a network-error toast, and others give a failure toast
 * or are ignored. Successful create, delete, rename and list replies rebuild GroupNameAdapter from
 * group.loadGroupNames() and set it on groupList. They rely on selectedGroup and selectedPosition
 * having been set before the request.
 */
package com.belrebex.txl.group;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.adapter.GroupNameAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//群组界面网络请求回调的handler
class GroupMessageHandler extends Handler {
	final Group group;

    GroupMessageHandler(final Group group) {
    	this.group = group;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.arg1) {
        case 1:
            // 创建组
        	group.hideProgress();
            switch (msg.arg2) {
            case 200:
                
                try {
                    if (msg.obj != null) {
                        JSONObject jobj = (JSONObject)msg.obj;
                        // get throws if "groupId" is missing, and the catch then also skips adding
                        // the group and the success toast.
                        Log.i("tu", "id = " + jobj.get("groupId"));
                        // The new group's id is stored under its name (selectedGroup), the key
                        // GroupMemberDetail later reads.
                        SharedPrefsUtil.putString(group, "groupId", group.selectedGroup, jobj.optString("groupId"));
                    }
                    //插入新建的群组
                    group.groupAdapter.addGroup(group.selectedGroup);
                    //再次加载数据
                    group.groupAdapter = new GroupNameAdapter(group, group.loadGroupNames());
                    group.groupList.setAdapter(group.groupAdapter);
                    group.showToast("添加成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
                
            case 500:
                group.showToast("创建失败，稍后再试");
                break;
            case 900:
            	group.showToast("网络连接错误");
            	break;
            default:
            	group.showToast("创建失败，稍后再试");
            	break;
            }
            break;
            
        case 2:
            // 删除组
            group.hideProgress();
            switch (msg.arg2) {
            case 200:
                // Removes the entry at selectedPosition, whose name is read from groupNames at
                // that same index.
                group.groupAdapter.removeGroup(group.selectedPosition, group.groupNames[group.selectedPosition]);
                group.groupAdapter = new GroupNameAdapter(group, group.loadGroupNames());
                group.groupList.setAdapter(group.groupAdapter);
                	group.showToast("删除成功");
                break;
            case 500:
                group.showToast("删除失败，稍后再试");
                break;
            case 900:
        	group.showToast("网络连接错误");
        	break;
            default:
            group.showToast("删除失败，稍后再试");
            	break;
            }
            break;
            
        case 3:
            // 重命名组
            group.hideProgress();
            switch (msg.arg2) {
            case 200:
                // The stored id and member list under the old name are copied below to the new
                // name, selectedGroup.
                String id = SharedPrefsUtil.getString(group, "groupId", group.groupNames[group.selectedPosition], "");

                String member = SharedPrefsUtil.getString(group, "groupMember", group.groupNames[group.selectedPosition], "");
                String allNames = SharedPrefsUtil.getString(group, "groupName", "groupName", "");
                String[] names = allNames.split(",");
                // Only the first name equal to the old one is replaced. For example, "A,B," splits
                // to [A, B] because the trailing empty piece is dropped, and renaming B to C
                // rebuilds it as "A,C,".
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(group.groupNames[group.selectedPosition])) {
                        names[i] = group.selectedGroup;
                        break;
                    }
                }
                allNames = "";
                for (int i = 0; i < names.length; i++) {
                    allNames += names[i] + ",";
                }
                SharedPrefsUtil.putString(group, "groupName", "groupName", allNames);
                SharedPrefsUtil.putString(group, "groupId", group.selectedGroup, id);
                SharedPrefsUtil.putString(group, "groupMember", group.selectedGroup, member);
                group.groupAdapter = new GroupNameAdapter(group, group.loadGroupNames());
                group.groupList.setAdapter(group.groupAdapter);
                
                	group.showToast("重命名成功");
                break;
            case 500:
                group.showToast("重命名失败，稍后再试");
                break;
            case 900:
        	group.showToast("网络连接错误");
        	break;
            default:
            	group.showToast("重命名失败，稍后再试");
            	break;
            }

            break;
        // Theme messages do not touch the progress indicator.
        case 5920://主题
        	group.applyTheme();
    		break;
            
        case 6://获取组的2级信息message状态
        	group.hideProgress();
        switch (msg.arg2) {
        case 200:
        	
            JSONArray groupArray;
            try {
                if (msg.obj != null && msg.obj.toString().length() > 0) {
                    // A reply that is not a JSONArray throws here and is caught below, leaving the
                    // list unchanged.
                    groupArray = (JSONArray)msg.obj;
                    Group.saveGroupList(msg, group, groupArray, group.handler);
                    group.groupAdapter = new GroupNameAdapter(group, group.loadGroupNames());
                    group.groupList.setAdapter(group.groupAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            break;
        // A 500 status on the group list is ignored without a toast.
        case 500:
            break;
        case 900:
        	group.showToast("网络连接错误");
        	break;

        default:
            break;
        }
        break;
        case 7://获取组员信息的message状态
    	group.hideProgress();
        switch (msg.arg2) {
        case 200:
            if (msg.obj != null && msg.obj.toString().length() > 0) {
            	// The members are saved through the group's contactSearcher; the handler shows no
            	// success toast.
            	Group.saveGroupMembers(msg, group, group.contactSearcher);
            }
            break;
        case 500:
        	group.showToast("获取失败，请更新数据再次尝试");
            break;
        case 900:
        	group.showToast("网络连接错误");
        	break;
    	default:
    		group.showToast("获取失败，请更新数据再次尝试");
    	break;
        
        }
    }
  }
}
