/*
 * Lists call records, each row showing the record's name and organization next to a checkbox.
 * Every bind sets the checkbox to checked, so the shown check state comes from no per-row data.
 * Any change made in the view is replaced the next time that row is bound.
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
import com.belrebex.txl.contact.CallRecord;

import java.util.List;

public class CheckableCardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private Context context;
	
	public CheckableCardAdapter(Context ctx, List items) {
		inflater = LayoutInflater.from(ctx);
		this.items = items;
		context = ctx;
	}
	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int index, View convert, ViewGroup parent){
		if(convert == null) {
			convert = inflater.inflate(R.layout.list_checkbox_card, null);
		}
		CheckBox itemCheckBox = (CheckBox) convert.findViewById(R.id.head_checkbox);
		
        TextView cardNameView = (TextView) convert.findViewById(R.id.card_name);
        TextView orgNameView = (TextView) convert.findViewById(R.id.orgName);
        
        // Items in the raw List are cast to CallRecord for each row, so the list must hold only
        // CallRecord objects.
        cardNameView.setText(((CallRecord)items.get(index)).getName());
        orgNameView.setText(((CallRecord)items.get(index)).getOrgName());
        itemCheckBox.setChecked(true);
        
		return convert;
	}
	
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
