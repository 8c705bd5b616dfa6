/*
 * Lists chosen members, each row with a delete icon. The constructor keeps only the ids from the
 * given JSON objects and loads full contact records for them from ContactDatabase, so rows show
 * the database's "fullname". Deleting is handled by ChosenMemberDeleteListener, which builds a
 * replacement adapter rather than editing this one.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChosenMemberAdapter extends BaseAdapter {
	JSONArray members;
	Context context;
	private LayoutInflater inflater;
	
	public ChosenMemberAdapter(Context ctx, JSONArray chosen) {
		
		try {
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		// Ids are read with optInt, so an object without "id" contributes 0.
		List<Integer> memberIds = new ArrayList<Integer>();
		
			for (int i = 0; i < chosen.length(); i++) {
				memberIds.add(chosen.getJSONObject(i).optInt("id"));
			}
		
		
		members = ContactDatabase.getContactsByIds(memberIds);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the stack trace is printed and members is left unassigned.
			return;
		}

		
		
	}
	@Override
	public int getCount() {
		return members.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convert, ViewGroup parent) {
		 if (convert == null) {
             convert = inflater.inflate(R.layout.list_chosen_member, null);
         }
    
    	TextView person_name = (TextView) convert.findViewById(R.id.person_name);
		ImageView chosen_delete = (ImageView) convert.findViewById(R.id.chosen_delete);
		
		try {
			person_name.setText(members.getJSONObject(index).optString("fullname"));
			// A new listener is created on each bind and captures the row's current index, so a
			// recycled row deletes the member it now shows.
			chosen_delete.setOnClickListener(new ChosenMemberDeleteListener(this, index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return convert;
	}

}
