/*
 * Supplies ShowAllDept's department list with rows by reading that activity's deptArray directly,
 * so the row count and contents follow the array. Each row shows a department icon picked by the
 * theme check and the object's "departname" text. It shows a check image only on the row whose
 * position equals selectedIndex. DeptItemClickListener changes that index and calls
 * notifyDataSetChanged to redraw the rows.
 */
package com.belrebex.txl.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;

import org.json.JSONException;
import org.json.JSONObject;

class DeptAdapter extends BaseAdapter {
	final ShowAllDept dept;
	private LayoutInflater inflater;

	public DeptAdapter(final ShowAllDept dept, final Context context) {
		super();
		this.dept = dept;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads deptArray on each call, so ShowAllDept has to assign it before attaching this
		// adapter; initViews does so.
		return dept.deptArray.length();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A fresh row is inflated for each position, so a check image set on one row never shows
		// up on another.
		View row = inflater.inflate(R.layout.list_child, null, false);
		
		try {
			final JSONObject dpt = dept.deptArray.getJSONObject(position);
			DeptViewHolder holder = new DeptViewHolder();
			holder.iconView = (ImageView) row.findViewById(R.id.list_child_im1);
			holder.checkView = (ImageView) row.findViewById(R.id.list_child_im2);
			holder.nameView = (TextView) row.findViewById(R.id.list_child_tv1);
			
			if(com.belrebex.txl.alldepartment.DeptAdapter.isDefaultTheme(dept)){
				holder.iconView.setBackgroundDrawable(CrashApplication.deptAvatar);
				}else{
					holder.iconView.setBackgroundResource(R.drawable.bumentouxiang);
				}
			holder.nameView.setText(dpt.optString("departname"));
			if (position == dept.selectedIndex) {
				holder.checkView.setBackgroundResource(R.drawable.check_press);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return row;
	}
}
