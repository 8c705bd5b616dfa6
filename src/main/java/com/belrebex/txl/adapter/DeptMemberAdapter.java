/*
 * Backs a checkable department member list. Row 0 is a select-all row and rows 1..n are members.
 * Members and the per-row checked states are static, so constructing any new adapter replaces the
 * data and clears every check for all code reading these fields. checkedStates maps each row index
 * to a Boolean that getView unboxes, so every index from 0 to members.length() needs an entry
 * before its row binds. notifyDataSetChanged fills in any that are missing.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DeptMemberAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	public static JSONArray members;
	public static Map checkedStates;
	
	public DeptMemberAdapter(Context ctx, JSONArray m) {
		// With a null input, an empty member list is used and only the "select all" row is shown.
		if(m == null) {
		  	 members = new JSONArray();
		  	 inflater = LayoutInflater.from(ctx);
		  	 checkedStates = new HashMap();
		  	 checkedStates.put(0, false);
		   }
		   else {
			   members = m;
			   inflater = LayoutInflater.from(ctx);
			   checkedStates = new HashMap();
			   // n members give keys 0..n, all false; for example, 2 members give keys 0, 1 and 2.
			   for (int i = 0; i < members.length() + 1; i++) {
			   	checkedStates.put(i, false);
			   }
		   }
	}
	
	@Override
	public int getCount() {
		// One more than the member count, for the select-all row.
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
		DeptMemberHolder holder;
		if(convert == null) {
			holder = new DeptMemberHolder(this);
			convert = inflater.inflate(R.layout.qlistitems, null);
			holder.checkBox = (CheckBox) convert.findViewById(R.id.deptcheck);
            holder.titleView = (TextView) convert.findViewById(R.id.title);
            holder.cellView = (TextView) convert.findViewById(R.id.listcell);
            holder.contentView = (TextView) convert.findViewById(R.id.content);
            holder.subtitleView = (TextView) convert.findViewById(R.id.textl1);
            holder.imageView = (ImageView) convert.findViewById(R.id.image);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.cellView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            // Views are looked up once per inflation and kept in the holder. The visibilities set
            // above stay for the life of the view.
            convert.setTag(holder);
		} else {
			holder = (DeptMemberHolder) convert.getTag();
		}
		
		// Row 0 is the "select all" row; members start at row 1
		if (index == 0) {
			holder.titleView.setText("全选");
			holder.cellView.setText("");
			holder.contentView.setText("");
			holder.checkBox.setChecked((Boolean) checkedStates.get(index));
		} else {
			try {
				// Job name and number each have their own fallback, so a missing field blanks only
				// that field. A missing "fullname" is caught by the outer handler after the number
				// and job fields are already set.
				if(members.getJSONObject(index-1) != null){
					String jobName = "";
					try{
						jobName = members.getJSONObject(index-1).getString("jobname");
				}catch (Exception e1) {
					jobName = "";
				}
				String mobile ="";
				try{
					mobile  = members.getJSONObject(index-1).getString("workcell");
					// Numbers longer than 6 characters are passed through NumberConfusedUtil.decryptIfValid;
					// exactly 6 are kept as they are, anything else is blanked.
					if (mobile != null && !mobile.equals("") && !mobile.equals("null") &&mobile.length()>6) {
						// For example, "123456" is kept as is, while "12345" or "null" become
						// empty.
						mobile = NumberConfusedUtil.decryptIfValid(mobile);
					}else if (mobile.length() != 6) {
						mobile = "";
					}
				}catch (Exception e) {
					mobile = "";
				}
				holder.cellView.setText(mobile);
				holder.contentView.setText(jobName);
				holder.imageView.setBackgroundResource(R.drawable.chengyuantouxiang);
				holder.titleView.setText(members.getJSONObject(index - 1).getString("fullname"));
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
        // Existing checks are kept and only absent indices get false. Growing from 2 to 3 members
        // adds key 3 alone.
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
