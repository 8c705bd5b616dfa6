package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.adapter.CheckableCardAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contact.CallRecord;

import java.util.List;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCardGroupDetail detail;
	final private List items;

	SelectItemClickListener(
			BusinessCardGroupDetail businesscardgroupdetail, List list) {
		this.detail = businesscardgroupdetail;
		this.items = list;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		ContactDatabase.removeCardFromGroup(
				((CallRecord) this.items.get(i)).getNumber(),
				this.detail.groupName);
		CheckableCardAdapter checkablecardadapter = new CheckableCardAdapter(
				this.detail, this.detail.buildMemberList());
		this.detail.cardList.setAdapter(checkablecardadapter);
		this.detail.selectedIds.append((new StringBuilder(String
				.valueOf(((CallRecord) this.items.get(i)).getNumber())))
				.append(",").toString());
	}
}
