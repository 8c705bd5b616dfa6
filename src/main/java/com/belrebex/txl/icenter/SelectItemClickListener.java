/*
 * In delete mode, each tap removes a member from the group in the local database at once and
 * records its number for the later server removal.
 */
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
			BusinessCardGroupDetail detail, List items) {
		this.detail = detail;
		this.items = items;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// items must hold CallRecord objects in the same order as the shown list, or the index or
		// cast fails.
		CallRecord record = (CallRecord) this.items.get(position);
		ContactDatabase.removeCardFromGroup(
				record.getNumber(),
				this.detail.groupName);
		List members = this.detail.buildMemberList();
		// The captured list is refilled rather than replaced, so later positions index the rebuilt
		// members.
		this.items.clear();
		this.items.addAll(members);
		CheckableCardAdapter adapter = new CheckableCardAdapter(
				this.detail, members);
		this.detail.cardList.setAdapter(adapter);
		// Numbers build up with a trailing comma; for example, taps on 101 then 102 give
		// "101,102,", the string SubmitGroupClickListener sends.
		this.detail.selectedIds.append((new StringBuilder(String
				.valueOf(record.getNumber())))
				.append(",").toString());
	}
}
