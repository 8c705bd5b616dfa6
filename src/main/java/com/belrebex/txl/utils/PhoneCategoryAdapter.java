/*
 * Shows a fixed list of phone-directory category labels, one per list_daily_phone row.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrebex.txl.R;

public class PhoneCategoryAdapter extends BaseAdapter{
	
	 /**
	  * Holds eleven labels, each with a count in parentheses as part of its text. getCount follows
	  * this array's length.
	  */
	 String categories[] = {"铁路订票（5）","机票预订（15）","旅游预订（17）","酒店预订（20）","快递服务（43）",
			 "日常生活（25）","投诉举报（19）","银行保险（60）","移动运营商（5）","餐饮购物（41）","企业热线（32）"}; 
	private LayoutInflater inflater;

	 public PhoneCategoryAdapter(Context context) {  
		 inflater = LayoutInflater.from(context);
	 }  

	public int getCount() { 
		return categories.length;   
	}  
	/**
	 * Returns the position, not the label.
	 */
	public Object getItem(int item) {  
		return item;     
	}  
	
	public long getItemId(int id) {  
		return id;     
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a new row only when no recycled view is given, then sets the label for this
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_daily_phone, null);
		}
		 
	    TextView title = (TextView) convertView.findViewById(R.id.phoneName);
	    title.setText(categories[position]);
		
		return convertView;
	}
}
