/*
 * Handles a tap in DeptForSearch's list, which mixes person rows and department rows. A person row
 * loads that contact into the static DeptForSearch.cachedDepts and opens PersonalInfo; a
 * department row drills in, showing its child departments if it has any, otherwise its members.
 * The listener rewrites the activity's deptId, isRoot, title, currentDepts, currentMembers and
 * adapter, which the other DeptForSearch listeners read afterwards.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.ContactQuery;
import com.belrebex.txl.usually.PersonalInfo;
import com.belrebex.txl.utils.GroupMemberAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class DeptForSearchItemClickListener implements AdapterView.OnItemClickListener {
    DeptForSearch activity;
    
    DeptForSearchItemClickListener(DeptForSearch activity) {
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes currentDepts, so that array has to be the one backing the adapter
            // on screen.
            if (activity.currentDepts.getJSONObject(position).optBoolean("isUser")) {
                //提交选择到的userid
                activity.personId=activity.currentDepts.getJSONObject(position).getString("id");
                DeptForSearch.cachedDepts=ContactDatabase.getContactById(Integer.parseInt(activity.personId));
                Intent in=new Intent(activity,PersonalInfo.class);
                activity.startActivity(in);
                return;
            } else {
                activity.isRoot=false;//设置标志，非根部门
                //进入子部门数组
                activity.deptId=activity.currentDepts.getJSONObject(position).optString("deptid");
                activity.titleText.setText(activity.currentDepts.getJSONObject(position).optString("departname"));
                JSONArray chilArray=ContactDatabase.getDeptTreeContacts(activity.deptId);
                // Child departments are shown with the activity's deptClickListener, and
                // currentDepts is replaced so later positions index the new list.
                if(chilArray.length()>0) {
                    activity.deptAdapter=new DeptAdapter(activity, chilArray);
                    activity.deptListView.setAdapter(activity.deptAdapter);
                    activity.deptListView.setOnItemClickListener(activity.deptClickListener);
                    //设置当前数组
                    activity.currentDepts=chilArray;
                } else {
                    //查询子部门的成员
                    JSONArray userArray=ContactQuery.getUsersByDept(activity.deptId);
                    activity.itemAdapter=new GroupMemberAdapter(activity, userArray,false,false);
                    activity.deptListView.setAdapter(activity.itemAdapter);
                    activity.deptListView.setOnItemClickListener(activity.userClickListener);
                    //设置当前数组
                    activity.currentMembers=userArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}
