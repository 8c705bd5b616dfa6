/*
 * Lists JSON contact rows (name, orgName, phone, group) and matches each row's phone against the
 * call log, which is loaded once in the constructor. Each row shows the first matching call
 * record's type icon and the time part of its date, plus the number of matching records. Rows with
 * an empty group get an add button whose confirmation replaces jsonArray through
 * AddCardConfirmListener; other rows get a details button. Tapping the name area always opens
 * details. The listeners reach back through the package-private jsonArray and context fields.
 */
package com.belrebex.txl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contact.CallRecord;
import com.belrebex.txl.icenter.MatchingDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingAdapter extends BaseAdapter {

	/**
	 * Package-private so AddCardConfirmListener can assign reloaded rows; getCount and getView
	 * read it on every call.
	 */
	JSONArray jsonArray;

	private LayoutInflater inflater;
	Context context;

	List matches;

	public MatchingAdapter(Context context, JSONArray jsonArray) {
		inflater = LayoutInflater.from(context);
		this.jsonArray = jsonArray;
		Log.i("tu", "jsonArray = " + this.jsonArray.length());
		this.context = context;
		// Assigned only here, so calls logged after construction are not counted until a new
		// adapter is created.
		matches = MatchingDetail.loadCallLog(context);
	}


	/**
	 * A new dialog is built on every call; the positive listener does the adding and the negative
	 * one only closes it.
	 */
	public void showAddDialog(final String phone, final ImageView icon) {

		new AlertDialog.Builder(context)
				.setMessage("是否添加到名片夹？")
				.setPositiveButton("添加", new AddCardConfirmListener(this, phone, icon))
				.setNegativeButton("不添加", new CancelDialogListener(this)).create().show();
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_matching, null);

		try {
			final JSONObject item = jsonArray.getJSONObject(position);
			RelativeLayout name_content = (RelativeLayout) convertView.findViewById(R.id.name_content);
			final ImageView add_to_card = (ImageView) convertView.findViewById(R.id.add_to_card);
			ImageView juxing_shang = (ImageView) convertView.findViewById(R.id.juxing_shang);
			ImageView juxing_xia = (ImageView) convertView.findViewById(R.id.juxing_xia);
			ImageView state_phone = (ImageView) convertView.findViewById(R.id.state_phone);
			TextView call_time_text = (TextView) convertView.findViewById(R.id.call_time);
			TextView call_times_text = (TextView) convertView.findViewById(R.id.call_times);
			final TextView nameText = (TextView) convertView.findViewById(R.id.person_name);
			final TextView phoneText = (TextView) convertView.findViewById(R.id.dept_name);
			final TextView orgNameText = (TextView) convertView.findViewById(R.id.org_name);

			nameText.setText(item.optString("name"));
			orgNameText.setText(item.optString("orgName"));
			phoneText.setText(item.optString("phone"));
			
			final String group=item.optString("group");

			// optString returns "" for a missing group, so rows without one get the add button.
			if (group.equals("")) {
				add_to_card.setBackgroundResource(R.drawable.btn_add_to_card );
				add_to_card.setOnClickListener(new AddToCardClickListener(this, item, add_to_card));
			}else if(!group.equals("") ||group.equals("NoGroup")){
				add_to_card.setBackgroundResource(R.drawable.btn_cha_kan_xiangqin);
				add_to_card.setOnClickListener(new DetailLaunchListener(this, nameText, phoneText, orgNameText, group));
			}
			
			
			// Both connector images are set on every bind, so a recycled view never keeps the
			// first or last row's hidden state.
			if (position==0) {
				juxing_shang.setVisibility(View.GONE);
			}else{
				juxing_shang.setVisibility(View.VISIBLE);
			}
			
			if (position==jsonArray.length()-1) {
				juxing_xia.setVisibility(View.GONE);
			}else{
				juxing_xia.setVisibility(View.VISIBLE);
			}

			name_content.setOnClickListener(new DetailOpenListener(this, nameText, phoneText, orgNameText, group));

			// call log entries belonging to this row's phone number
			List records = new ArrayList();
			// Scans the whole call log for each bound row, using exact string equality on the
			// number.
			for (CallRecord record : (List<CallRecord>) matches) {
				if (record.getNumber().equals(item.optString("phone")))
					records.add(record);
			}
			
			// Requires at least one matching record; with none, get(0) throws
			// IndexOutOfBoundsException, which the JSONException catch does not handle.
			String date = ((CallRecord) (records.get(0))).getTime();
			String state = ((CallRecord) (records.get(0))).getType();

			// Only these three type strings pick an icon; any other type leaves a recycled view's
			// previous icon.
			if (state.equals("接听"))
				state_phone.setBackgroundResource(R.drawable.huru);
			else if (state.equals("拨出"))
				state_phone.setBackgroundResource(R.drawable.huchu);
			else if (state.equals("未接"))
				state_phone.setBackgroundResource(R.drawable.weijie);

			// Shows the part after the first double space; for "X  Y" it shows "Y". A time without
			// a double space throws ArrayIndexOutOfBoundsException.
			call_time_text.setText(date.split("  ")[1]);
			call_times_text.setText("(" + records.size() + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
