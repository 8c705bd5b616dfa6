/*
 * Removes one chosen member by rebuilding the whole list. Ids are read from the adapter's current
 * members, the clicked position is dropped, and the remaining contacts are reloaded. The result is
 * then stored in GroupChosenMember's static array and shown through a new adapter on its shared
 * list view.
 */
package com.belrebex.txl.adapter;

import android.view.View;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.group.GroupChosenMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ChosenMemberDeleteListener implements View.OnClickListener {
    final ChosenMemberAdapter adapter;
    private final int position;

    ChosenMemberDeleteListener(ChosenMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
    	try {
    	JSONArray members;
    	List<Integer> memberIds = new ArrayList<Integer>();
    	
    		for (int i = 0; i < this.adapter.members.length(); i++) {
    			memberIds.add(this.adapter.members.getJSONObject(i).optInt("id"));
    		}
    		// position is an int, so this removes by index, not by value. Ids [7, 9, 12] with
    		// position 1 leave [7, 12].
    		memberIds.remove(this.position);
    		
    	members = ContactDatabase.getContactsByIds(memberIds);
        GroupChosenMember.chosenArray = members;
        
        GroupChosenMember.chosenListView.setAdapter(new ChosenMemberAdapter(this.adapter.context, members));
    	} catch (JSONException e) {
    		e.printStackTrace();
    		return;
    	}
    }
}
