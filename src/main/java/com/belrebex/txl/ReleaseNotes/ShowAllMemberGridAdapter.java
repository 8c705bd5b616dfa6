/*
 * Shows each member of a JSON array in a grid cell with a name and a read-state badge chosen from
 * "memberStuta". Views are recycled, but every bind sets both the name and the badge, so nothing
 * stale carries over.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAllMemberGridAdapter extends BaseAdapter {
	private JSONArray members;
	private LayoutInflater inflater;
	private Context context;
	
	public ShowAllMemberGridAdapter(Context context, JSONArray members) {
    	this.members = members;
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    }
	
	@Override
	public int getCount() {
		return members.length();
	}


	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders; cells are addressed only by index.
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int index, View convert, ViewGroup parent) {
	    if (convert == null) {
	    	convert = inflater.inflate(R.layout.gridview_show_all_member, null);
	    }
		try {
			TextView name = (TextView) convert.findViewById(R.id.name1);
			ImageView img = (ImageView) convert.findViewById(R.id.im1);
			JSONObject member = members.getJSONObject(index);
			// optString gives an empty string for a missing key, and that falls through to the
			// default badge below.
			String status = member.optString("memberStuta");
			name.setText(member.optString("userName"));
			if (status.equals("readed")) {
				img.setBackgroundResource(R.drawable.sxgl_yiyue);
			}
			else if (status.equals("unread")) {
				img.setBackgroundResource(R.drawable.sxgl_weiyue);
			}
			else if (status.equals("refused")) {
				img.setBackgroundResource(R.drawable.sxgl_yifankui);
			}
			else {
				// Any other status, including an empty one, gets the same badge as "unread".
				img.setBackgroundResource(R.drawable.sxgl_weiyue);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convert;
	}
	
}
