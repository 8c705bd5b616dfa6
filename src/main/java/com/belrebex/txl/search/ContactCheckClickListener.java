/*
 * Handles a tap on a contact search result during multi-select. It toggles the row's checkbox,
 * keeps the state in HighlightedResultAdapter.checkedItems, and updates the comma-separated
 * recipient list in lastInput, which recipientView shows.
 */
package com.belrebex.txl.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ContactCheckClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    ContactCheckClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.i("q", "搜索下群发");
        ViewHolder selectViewHolder = (ViewHolder) view.getTag();
        selectViewHolder.checkBox.toggle();
        // Keyed by list position, to match the lookup in HighlightedResultAdapter.getView.
        HighlightedResultAdapter.checkedItems.put(position, selectViewHolder.checkBox.isChecked());
        Log.i("q", "1=" + position + "------2=" + selectViewHolder.checkBox.isChecked() + "3=" + selectViewHolder.nameView.getText().toString());
        // Checking appends "name,"; unchecking removes only the first "name,", so "Ann,Bo,Ann,"
        // becomes "Bo,Ann,". replaceFirst treats the name as a regular expression, not as plain
        // text.
        if (selectViewHolder.checkBox.isChecked()) {
            activity.lastInput = new StringBuilder(String.valueOf(activity.lastInput)).append(selectViewHolder.nameView.getText().toString()).append(",").toString();
        } else {
            activity.lastInput = activity.lastInput.replaceFirst(new StringBuilder(String.valueOf(selectViewHolder.nameView.getText().toString())).append(",").toString(), "");
        }
        activity.recipientView.setText(activity.lastInput);
    }
}
