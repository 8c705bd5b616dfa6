package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ToggleItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCardGroupDetail detail;

	ToggleItemClickListener(
			BusinessCardGroupDetail businesscardgroupdetail) {
		this.detail = businesscardgroupdetail;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		BusinessCardGroupDetail.toggleSelection(view, i);
		this.detail.memberAdapter.notifyDataSetChanged();
	}
}
