/*
 * Fills a grid with chosen members from a JSON array. When showAddButton is set, one extra
 * trailing cell opens the member picker. Member cells set only a name. The add cell shows a plus
 * icon and carries the shared AddMemberClickListener. A view once used as the add cell is tagged
 * and never recycled.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ChosenMemberGridAdapter extends BaseAdapter {
    /**
     * One listener is shared by every add cell, and it reads its context back from this adapter.
     */
    private View.OnClickListener addMemberListener = new AddMemberClickListener(this);
    private JSONArray members;
    private LayoutInflater inflater;
    private boolean showAddButton;
    Context context;

    public ChosenMemberGridAdapter(Context context, JSONArray members, boolean showAddButton) {
    	this.members = members;
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.showAddButton = showAddButton;
    }
    
	@Override
	public int getCount() {
		// With the add button, 3 members give 4 cells, and the last one (index 3) is the add cell.
		return (showAddButton ? (members.length() + 1) : members.length());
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
		 // A tagged view was an add cell, so it is replaced rather than reused. Reusing it would
		 // carry the plus image and click listener over to a member cell.
		 if (convert == null || convert.getTag() != null) {
             convert = inflater.inflate(R.layout.gridview_chosen_member, null);
         }
    
    	ImageView img = (ImageView) convert.findViewById(R.id.im);
		TextView name = (TextView) convert.findViewById(R.id.it);
		RelativeLayout layout = (RelativeLayout) convert.findViewById(R.id.sc);
		
		try {
		  if (showAddButton) {
			  // The extra last cell is the "add member" button
			  if(index == members.length()) {
	    		 img.setImageResource(R.drawable.sxgl_plus);
	    		 name.setText("");
	    		 layout.setOnClickListener(addMemberListener);
	    		 convert.setTag(Boolean.TRUE);
	    	 }
	    	 else {
	    		 // With the add button, names come from "fullname"; without it, from "userName".
	    		 name.setText(members.getJSONObject(index).optString("fullname"));
	    	 }
		  }
		  else {
			  name.setText(members.getJSONObject(index).optString("userName"));
		  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return convert;
	}

	
	
}
