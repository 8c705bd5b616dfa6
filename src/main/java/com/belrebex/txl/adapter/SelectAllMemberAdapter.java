/*
 * Backs a checkable card list. Row 0 is a select-all row, and rows 1..n show each member's name
 * and organization. As in DeptMemberAdapter, members and checkedStates are static, so a new
 * adapter replaces them for all code reading these fields. Each row index needs a Boolean entry
 * before it binds, because getView unboxes it.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrebex.txl.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAllMemberAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	public static JSONArray members;
	public static Map checkedStates;
	
	public SelectAllMemberAdapter(Context ctx, JSONArray m) {
		members = m;
		inflater = LayoutInflater.from(ctx);
		checkedStates = new HashMap();
		// The length of m sizes the initial states, giving n members keys 0..n, all false.
		for (int i = 0; i < members.length() + 1; i++) {
			checkedStates.put(i, false);
		}
	}
	
	@Override
	public int getCount() {
		return members.length() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int index, View convert, ViewGroup parent){
		SelectAllMemberHolder holder;
		if(convert == null) {
			holder = new SelectAllMemberHolder(this);
			convert = inflater.inflate(R.layout.list_checkbox_card, null);
			holder.checkBox = (CheckBox) convert.findViewById(R.id.head_checkbox);
            holder.cardNameView = (TextView) convert.findViewById(R.id.card_name);
            holder.orgNameView = (TextView) convert.findViewById(R.id.orgName);
            convert.setTag(holder);
		} else {
			holder = (SelectAllMemberHolder) convert.getTag();
		}
		
		// Row 0 is the "select all" row; members start at row 1
		if (index == 0) {
			// The select-all label goes in the organization view, and the name view is cleared.
			holder.orgNameView.setText("全选");
			holder.cardNameView.setText("");
			holder.checkBox.setChecked((Boolean) checkedStates.get(index));
		} else {
			try {
				JSONObject member = members.getJSONObject(index -1);
				if (member != null) {
					holder.cardNameView.setText(member.optString("name"));
					holder.orgNameView.setText(member.optString("orgName"));
					// The check state comes from checkedStates rather than from the view, so a
					// recycled row shows the state of its new index.
					holder.checkBox.setChecked((Boolean) checkedStates.get(index));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return convert;
	}
	
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Adds false only for indices not yet present, leaving earlier checks in place; growing
        // from 2 to 3 members adds key 3.
        for (int index = 0; index < members.length() + 1; index++) {
        	if (checkedStates.get(index) == null) {
                checkedStates.put(index, false);
            }
        }
    }
	
	@Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

}
