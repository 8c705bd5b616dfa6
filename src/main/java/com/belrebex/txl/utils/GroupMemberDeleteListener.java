/*
 * Handles a tap on a group member's delete button. It records that member's first usable phone
 * number in the adapter's shared string, then removes the member and rebuilds the list from the
 * remaining ids. It saves those ids to shared preferences under the group key and raises a flag on
 * GroupMemberDetail. It reads the static member array of GroupMemberAdapter, so it acts on
 * whatever array the most recent adapter installed.
 */
package com.belrebex.txl.utils;

import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.group.GroupMemberDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupMemberDeleteListener implements View.OnClickListener {
    private final int position;
    final GroupMemberAdapter adapter;

    GroupMemberDeleteListener(GroupMemberAdapter adapter, int pos) {
        this.adapter = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // 1. 删除
        try {
            List<Integer> ids = new ArrayList<Integer>();
            // Ids are collected in row order so that the row position indexes the same member.
            for (int j = 0; j < GroupMemberAdapter.members.length(); j++) {
                ids.add(GroupMemberAdapter.members.getJSONObject(j).optInt("id"));
            }

            int id = ids.get(position);
            JSONArray contact = ContactDatabase.getContactById(id);
            JSONObject member = contact.getJSONObject(0);
            // The first valid number is taken in the order work cell, virtual cell, private cell,
            // home phone. The virtual cell number is appended without decryption.
            if (adapter.isValidText(member.optString("workcell"))) {
                GroupMemberAdapter.phoneNumbers += NumberConfusedUtil.decryptIfValid(member
                        .optString("workcell")) + ",";
            } else if (adapter.isValidText(member.optString("virtualCellPhone"))) {
                GroupMemberAdapter.phoneNumbers += member.optString("virtualCellPhone")
                        + ",";
            } else if (adapter.isValidText(member.optString("privatecell"))) {
                GroupMemberAdapter.phoneNumbers += NumberConfusedUtil.decryptIfValid(member
                        .optString("privatecell")) + ",";
            } else if (adapter.isValidText(member.optString("homephone"))) {
                GroupMemberAdapter.phoneNumbers += NumberConfusedUtil.decryptIfValid(member
                        .optString("homephone")) + ",";
            }

            // Because position is an int, this calls remove(int index) and removes by position,
            // not by id value.
            ids.remove(position);

            JSONArray groupMembers = ContactDatabase.getContactsByIds(ids);
            // The new adapter replaces the static members array and checked map that every
            // GroupMemberAdapter shares.
            GroupMemberDetail.memberList
                    .setAdapter(new GroupMemberAdapter(adapter.context,
                            groupMembers, false, true, adapter.groupKey));

            // 2. 保存剩余组员
            JSONArray memberIds = new JSONArray();
            // Each remaining id is saved as an {"id": n} object. For example, ids [4, 9, 12] with
            // position 1 are saved as [{"id":4},{"id":12}].
            for (int id1 : ids) {
                JSONObject obj = new JSONObject();
                obj.put("id", id1);
                memberIds.put(obj);
            }
            SharedPrefsUtil.putString(adapter.context,
                    "groupMember", adapter.groupKey,
                    memberIds.toString());
            GroupMemberDetail.deleteFlag = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
