/*
 * Toggles the selection of the tapped member row, then calls notifyDataSetChanged so that every
 * row redraws with the new selection state.
 */
package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ToggleItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCardGroupDetail detail;

	ToggleItemClickListener(
			BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BusinessCardGroupDetail.toggleSelection(view, position);
		this.detail.memberAdapter.notifyDataSetChanged();
	}
}
