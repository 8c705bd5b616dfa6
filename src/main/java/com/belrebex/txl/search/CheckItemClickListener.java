/*
 * Toggles a row's checkbox in a multi-select list and stores the new state in
 * SelectAllAdapter.checkedMap by position. It keeps the activity's comma-separated recipient text,
 * shown in recipientView, in step with the checkbox.
 */
package com.belrebex.txl.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.ViewHolder;

class CheckItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    CheckItemClickListener(SearchActivity academicallsmssupportactivity) {
        activity = academicallsmssupportactivity;
    }

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ViewHolder selectViewHolder = (ViewHolder) view.getTag();
		selectViewHolder.checkBox.toggle();
		SelectAllAdapter.checkedMap.put(position,
				selectViewHolder.checkBox.isChecked());
		Log.i("q", "1=" + position + "------2="
				+ selectViewHolder.checkBox.isChecked() + "3="
				+ selectViewHolder.title.getText().toString());
		// Checking appends "name,"; unchecking removes every occurrence of "name,", so "Ann,Bo,"
		// with Ann unchecked becomes "Bo,".
		if (selectViewHolder.checkBox.isChecked())
			activity.lastInput = new StringBuilder(String.valueOf(activity.lastInput)).append(
					selectViewHolder.title.getText().toString()).append(",")
					.toString();
		else
			activity.lastInput = activity.lastInput.replace(
					new StringBuilder(String.valueOf(
							selectViewHolder.title.getText().toString()))
							.append(",").toString(), "");
		activity.recipientView.setText(activity.lastInput);
	}
}
