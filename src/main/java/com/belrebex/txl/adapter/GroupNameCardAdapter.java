/*
 * Lists card groups from a JSON array, showing each group's name and member count. The count comes
 * from a ContactDatabase lookup by group name on every bind, not from the array itself.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNameCardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray groups;
	private Context context;
	
	public GroupNameCardAdapter(Context ctx, JSONArray groups) {
		inflater = LayoutInflater.from(ctx);
		this.groups = groups;
		context = ctx;
	}
	
	@Override
	public int getCount() {
		return groups.length();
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
			convert = inflater.inflate(R.layout.list_name_card_group, null);
		}
		
		try {
			JSONObject group = groups.getJSONObject(index);
			
			TextView groupName = (TextView)convert.findViewById(R.id.group_name_card);
			TextView groupNum = (TextView)convert.findViewById(R.id.group_num);
			
			groupName.setText(group.optString("name"));
			// Groups are looked up by their "name" string, so two groups with the same name show
			// the same count.
			JSONArray members = ContactDatabase.getCardsInGroup(group.optString("name"));
			int num = members.length();
			// For example, 3 cards in the group show as "3人".
			groupNum.setText(num + "人");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convert;
	}

}
