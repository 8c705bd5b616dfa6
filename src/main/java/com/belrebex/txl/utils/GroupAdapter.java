/*
 * Feeds a list of KeyValue group entries into list_group_item rows, showing each entry's key and
 * value in two TextViews.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contact.KeyValue;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This field is static, so each new adapter replaces the list that every instance reads. The
	 * list passed in is held as is, not copied.
	 */
	public static ArrayList groups;

	public GroupAdapter(Context context,ArrayList group) {
		inflater = LayoutInflater.from(context);
		groups = group;
	}

	public int getCount() {
		return groups.size(); 
	}

	/**
	 * Returns the position itself, not the list element.
	 */
	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group_item, null);
		}

		// The two TextViews are looked up again on each call, even when convertView is reused.
		// Every element must be a KeyValue, or the cast below fails.
		TextView groupName = (TextView) convertView.findViewById(R.id.iv1);
		TextView groupCount = (TextView) convertView.findViewById(R.id.tv1);
		groupName.setText(((KeyValue)groups.get(position)).getKey());
		groupCount.setText(((KeyValue)groups.get(position)).getValue());	
		return convertView;
	}
}
