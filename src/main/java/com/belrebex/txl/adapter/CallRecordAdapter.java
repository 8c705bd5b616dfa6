/*
 * Lists call records, showing each row's time, type and duration in seconds, and never shows more
 * than the first ten. The list is kept by reference and every element read is cast to CallRecord.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contact.CallRecord;

import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List records;

	public CallRecordAdapter(Context context, List records) {
		inflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		// show at most 10 records
		if (records.size() <= 10)
			return records.size();
		else
			return 10;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a reused row's three texts are overwritten
		// below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_match_detail, null);

		// position stays below getCount, so with 15 records only indices 0 to 9 are read; an
		// element that is not a CallRecord throws ClassCastException.
		CallRecord record = (CallRecord) records.get(position);

		TextView call_date = (TextView) convertView
				.findViewById(R.id.call_date);
		TextView call_from = (TextView) convertView
				.findViewById(R.id.call_from);
		TextView call_time = (TextView) convertView
				.findViewById(R.id.call_time);
		call_date.setText(record.getTime());
		call_from.setText(record.getType());
		call_time.setText(record.getDuration() + "秒");

		return convertView;
	}
}
